package aicall;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.HttpClient;
import unnamed.KeyCodes;
import unnamed.MessageCarousel;

public class StartTest {
	@Test
	public void startShowsHomeWithServicePhoneAndOpensABulletin() throws Exception {
		App.boot();
		App.until(() -> HttpClient.servicePhone != "", "service information");
		assertEquals("4000000000", HttpClient.servicePhone);
		assertEquals(2, MessageCarousel.items.length);
		App.key(KeyCodes.keyUp);
		App.key(KeyCodes.keyRight);
		App.key(KeyCodes.keyFire);
		assertEquals(MessageCarousel.items[1], App.dialogText());
	}
}
