package aicall;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.HttpClient;
import unnamed.MessageCarousel;

public class StartTest {
	@Test
	public void startShowsHomeWithServicePhoneAndBulletins() throws Exception {
		App.boot();
		for (int i = 0; i < 100 && HttpClient.lastData == ""; i++) Thread.sleep(50);
		assertEquals("4000000000", HttpClient.lastData);
		assertEquals(2, MessageCarousel.items.length);
	}
}
