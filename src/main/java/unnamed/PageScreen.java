/*
 * Base page with a fixed frame (top bar, logo, title, and a bottom bar holding two soft-key
 * labels), a scrolling list of rows, and a loading panel drawn while locked. paint stacks the rows
 * added through addWidget, culls them against the screen and adds a proportional scroll bar when
 * they overflow the content area. Enabled text fields also go into selectable, which selectedIndex
 * indexes. Keys and taps move the selection and the scroll offset. Fire opens a choice list or an
 * input box, or passes the row's command to handleAction, and commitChoice later writes the result
 * back to the selected row.
 */
package unnamed;

import aicall.MIDletAicall;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class PageScreen extends Screen {

	/**
	 * Fixed frame pieces, painted after the rows on every frame so they stay on top.
	 */
	private Vector widgets;

	/**
	 * Only TextField rows that were enabled when added land here; selectedIndex indexes this
	 * vector, not rows.
	 */
	protected Vector selectable;
	protected int selectedIndex;
	
	protected MenuScreen navigator;

	private Box leftIcon;
	private Box logoIcon;
	private Box bottomBar;

	protected MessageDialog messageBox;

	// The request a page's run() still has to send, or null.
	protected String pendingAction;

	
	protected TextLabel returnLabel;
	protected TextLabel optionsLabel;

	private Rect headerBar;
	private Rect statusBar;

	/**
	 * Starts true. While true, the arrow, fire and 5 keys are ignored, the soft-left and direction
	 * actions are not sent, and paint draws the loading panel; soft-right still sends "return".
	 */
	public boolean locked;

	private TextLabel titleLabel;

	public PageScreen(String title) {

		super();
		
		new Hashtable();

		this.widgets = new Vector();
		this.selectable = new Vector();
		this.selectedIndex = 0;

		this.navigator = null;

		this.leftIcon = null;
		this.logoIcon = null;
		this.bottomBar = null;
		
		this.locked = true;
		
		new Vector();
		
		this.rows = new Vector();

		this.leftIndicator = null;
		this.loadingIndicator = null;
		this.rightIndicator = null;
		
		this.progressBar = new Box(ImageLoader.progressStartImage);
		
		this.progressThumb=  new Box(ImageLoader.progressEndImage);
		
		this.particles = new Vector();

		this.animationFrame = -1;

		
		scrollOffset = 0;
		topMargin = 10;
		
		
		upScrollArea = new Rect();
		scrollTrack = new Rect();
		
		scrollLastY = 0;
	
		
		messageBox = new MessageDialog(this);	
		navigator = new MenuScreen(this, false);
		leftIcon = new Box(ImageLoader.topBarImage);
		leftIcon.setX(0);
		leftIcon.setY(0);

		bottomBar = new Box(ImageLoader.bottomBarImage);
		bottomBar.setX(0);
		// Anchored to the screen bottom, so the content area between the bars is the screen height
		// minus both bar heights.
		bottomBar.setY(Screen.getScreenHeight() - bottomBar.getHeight());

		headerBar = new Rect();
		headerBar.setFillColor( 0x508F );
		headerBar.setBorderColor( 0x508F );
		headerBar.setShowsIcons( true );
		headerBar.setX(0);
		headerBar.setY(leftIcon.getBottom() );
		// The content area: row layout, culling, the scroll bar and every scroll bound measure
		// against this rect.
		headerBar.setHeight(Screen.getScreenHeight() - leftIcon.getHeight() - bottomBar.getHeight());
		headerBar.setWidth(Screen.getWidth());

		widgets.addElement(leftIcon);
		widgets.addElement(bottomBar);

		logoIcon = new Box(ImageLoader.load("ico_logo"));
		logoIcon.setX(0);
		logoIcon.setY(0);

		widgets.addElement(logoIcon);
		

		titleLabel = new TextLabel(title);
		titleLabel.setColor(0xffffff);
		titleLabel.setX(logoIcon.getRight() + 2);
		titleLabel.setY(3);
		widgets.addElement(titleLabel);

		optionsLabel = new TextLabel("菜单");
		optionsLabel.setX(8);
		// Centres the label vertically inside the bottom bar.
		optionsLabel.setY(Screen.getScreenHeight() - bottomBar.getHeight() / 2 - optionsLabel.getHeight() / 2);
		optionsLabel.setColor(0xffffff);
		optionsLabel.setCommand( "options" );

		widgets.addElement(optionsLabel);


		returnLabel = new TextLabel("确定");
		// Right-aligned with an 8-pixel margin, mirroring the left label's x of 8.
		returnLabel.setX(Screen.getWidth() - returnLabel.getWidth() - 8);
		returnLabel.setY(optionsLabel.getY());
		returnLabel.setColor(0xffffff);
		returnLabel.setCommand( "return" );

		widgets.addElement(returnLabel);
		

		statusBar = new Rect();
		statusBar.setFillColor(0x508F);
		statusBar.setBorderColor(0x4684A9);
		statusBar.setShowsIcons(false);
		statusBar.setX(1);
		statusBar.setY(Screen.getScreenHeight() - bottomBar.getHeight() - 50);
		statusBar.setHeight(48);
		statusBar.setWidth(Screen.getWidth() - 4);

		statusText = new TextLabel("正在连接网络,请稍侯...");		
		statusText.setX( 22 );
		statusText.setY(statusBar.getY() + 5);
		statusText.setColor(0xffffff);

		leftIndicator = new Box(ImageLoader.progressOutStartImage);
		leftIndicator.setX(19);
		leftIndicator.setY(statusBar.getBottom() - leftIndicator.getHeight() - 5);
		
		Image pMiddleImage = ImageLoader.progressOutMiddleImage;
		int pMiddleHeight = pMiddleImage.getHeight();
		// The middle leaves room for both end caps and equal outer margins; e.g. a 240-wide screen
		// with caps at x 19 and 6 wide gives 240 - 38 - 12 = 190.
		int pMiddleWidth = Screen.getWidth() - 2 * leftIndicator.getX() - 2 * leftIndicator.getWidth();

		Image pMiddleImage2 = ImageLoader.tileImage( pMiddleImage, pMiddleWidth );
		
		loadingIndicator = new Box( pMiddleImage2 );
		loadingIndicator.setX(leftIndicator.getRight());
		loadingIndicator.setY(statusBar.getBottom() - loadingIndicator.getHeight() - 5);
		
		rightIndicator = new Box( ImageLoader.progressOutEndImage );
		rightIndicator.setX(loadingIndicator.getRight());
		rightIndicator.setY(statusBar.getBottom() - rightIndicator.getHeight() - 5);
		
		progressBar.setX( leftIndicator.getX() + 1 );
		progressBar.setY(statusBar.getBottom() - progressBar.getHeight() - 5);
		
		progressThumb.setY( statusBar.getBottom() - progressThumb.getHeight() - 5 );
		// The thumb marks the point where the growing bar stops.
		progressThumb.setX(rightIndicator.getX());
		
		
		

	}

	private TextLabel statusText;	
	
	private Box leftIndicator, loadingIndicator, rightIndicator;
	
	private Box progressBar, progressThumb;

	public void setStatusText(String text) {

		statusText.setText(text);
	}

	public void setLeftLabel(String text) {
		optionsLabel.setText(text);
	}
	
	public void setRightLabel(String text) {
		returnLabel.setText(text);
	}
	
	public final void paint(Graphics g) {
		
		headerBar.paint(g);
		
				
		if (rows.size() == 0) {
			
		} else {

	
			// Selection flags are refreshed before layout, so rows paint with the current focus.
			updateSelection();
			
			
			
			// inline rows continue to the right of the previous row
			for (int i = 0; i < rows.size(); i++) {
				
				Widget cur = (Widget) rows.elementAt(i);
				
				// The first row starts topMargin below the top of the content area.
				int yPos = headerBar.getY() + topMargin ;
				
				if( i > 0 ){
					Widget prev = (Widget) rows.elementAt(i - 1);
					
					if (cur.isInline()){
						
						// An inline row starts at the previous row's right edge, rowSpacing below
						// that row's top. Other rows go rowSpacing below the previous bottom, e.g.
						// a row spanning 40 to 60 puts the next one at 69.
						yPos = prev.getY() + this.rowSpacing;
						
						cur.setX(prev.getRight() );
					} else {
						yPos = prev.getBottom() + this.rowSpacing;
					}
				} 
				
				cur.setY(yPos);					
				cur.setOffsetY(this.scrollOffset);
			
				
			}
			
			for (int i = 0; i < rows.size(); i++) {
				
				Widget cur = (Widget) rows.elementAt(i);
								
				// Rows lying wholly above the screen, or starting below it once the offset is
				// applied, are not painted.
				if (cur.getBottom() - scrollOffset < 0) {
					continue;
				}

				if (cur.getY() - scrollOffset > Screen.getScreenHeight()) {
					continue;
				}

				cur.paint(g);
			}
			
			Rect scrollBar2;
			Widget lastRow = (Widget) rows.elementAt( rows.size() - 1 );
			// The scroll bar appears only when the last row's unscrolled bottom passes the bottom
			// of the content area.
			if( lastRow.getBottom() > headerBar.getBottom() ){
				
				scrollBar2 = new Rect();
				scrollBar2.setFillColor(0x91D1ED);
				
				int barWidth = 2;
				
				scrollBar2.setX(headerBar.getRight() - 3 );
				scrollBar2.setY(headerBar.getY() );
				scrollBar2.setHeight(headerBar.getHeight() - 1);		
				scrollBar2.setWidth( barWidth );
				scrollBar2.paint( g );
				// The bar's rect is kept so handlePointer can recognise taps on the track.
				upScrollArea.setX( scrollBar2.getX() );
				upScrollArea.setY( scrollBar2.getY() );
				upScrollArea.setHeight( scrollBar2.getHeight() );
				upScrollArea.setWidth( barWidth );
				
				
				scrollTrack.setFillColor(0x2D91CF);
				scrollTrack.setBorderColor(0x2D91CF);	
				scrollTrack.setX(headerBar.getRight() - 3 );
				
				// Thumb height is the track height times the visible fraction; e.g. a 200-pixel
				// track with content reaching 400 below the track top gives 200*200/400 = 100.
				int thumbHeight = scrollBar2.getHeight() * scrollBar2.getHeight() /
					(lastRow.getBottom() - scrollBar2.getY() );			
				
				// Maps scrollOffset onto the free track length. Continuing the example, with the
				// last row 200 past the track bottom, an offset of 100 puts the thumb
				// (200-100)*100/200 = 50 below the top.
				int thumbY = scrollBar2.getY() + 
					(scrollBar2.getHeight() - thumbHeight)* scrollOffset / (lastRow.getBottom() - scrollBar2.getBottom());
				
				scrollTrack.setY( thumbY );
				
				scrollTrack.setHeight( thumbHeight );
				scrollTrack.setWidth( barWidth );
				
				scrollTrack.paint( g );	
				
			}
			
			
		}
		

		for (int i = 0; i < widgets.size(); i++) {
			Widget cur = (Widget) widgets.elementAt(i);
			cur.paint(g);
		}
		
		
		if (locked) {
			
			statusBar.paint( g );
			
			leftIndicator.paint(g);
			loadingIndicator.paint( g );
			rightIndicator.paint( g );
			progressBar.paint(g);
			statusText.paint(g);

			ImageLoader.sleep(500);

			// grow the progress bar by one segment per frame until it reaches the end
			if (animationFrame != -1) {
				Box bar = new Box(ImageLoader.progressMiddleImage);
				bar.setY(progressBar.getY());
				// A new segment goes right after those already placed, so segment n sits n widths
				// past progressBar's right edge.
				bar.setX(progressBar.getRight() + particles.size() * bar.getWidth());
				
				particles.addElement(bar);
			}
			
			// From -1 the first frame adds no segment; the reset to -1 below makes each cycle
			// begin with one empty frame.
			animationFrame++;
			for (int i = 0; i < particles.size(); i++) {
				Box bar = ((Box) particles.elementAt(i));
				
				
				// Once a segment passes the thumb it is pulled back to end at the thumb, the thumb
				// is drawn and every segment is dropped, so the bar empties and starts over.
				if ( bar.getRight() > progressThumb.getX()) {
					bar.setX(progressThumb.getX() - bar.getWidth());
					bar.paint(g);
					progressThumb.paint(g);
					
					particles.removeAllElements();
					animationFrame = -1;

				} else {
					bar.paint(g);
				}
			}
			
			
			// Keeps asking for frames so the animation runs on while locked.
			Screen.requestRepaint();		
			
		}
	}	
	
	public void handleCommand( int keyCode ){
		
		
		if( keyCode == KeyCodes.keyDown ){
			if( locked ){
				return;
			}
			
			if( rows.size() == 0 ){
				return;
			}
			
			// An inline next row shares the current line, so moving to it does not scroll.
			boolean scrollDown = true;
			
			Widget lastRow = (Widget) rows.elementAt( rows.size() - 1 );
			if( lastRow.getBottom() > headerBar.getBottom() ){
				
				
				
				if( this.selectedIndex + 1 < selectable.size() ){
					TextField row = (TextField)selectable.elementAt( this.selectedIndex + 1 );
										
					if( row.isInline() ){
						scrollDown = false;
					} 
				} 
			
				if( scrollDown ){
					// Each press scrolls one text line plus 2 pixels.
					this.scrollOffset += Widget.font.getHeight() + 2;					
					
					if( this.scrollOffset + headerBar.getBottom() - 20 > lastRow.getBottom()  ){
						// At this maximum the last row's bottom sits 20 pixels above the bottom of
						// the content area.
						this.scrollOffset = lastRow.getBottom() - headerBar.getBottom() + 20 ;						
					}
				}
			}
			
			if( this.selectedIndex + 1 < selectable.size() ){				
				TextField row = (TextField)selectable.elementAt( this.selectedIndex + 1 );
				
				// The selection advances only once the next row's bottom is visible, so reaching a
				// tall row takes several scrolling presses first.
				if( headerBar.getBottom() >= row.getBottom() - this.scrollOffset  ){
				
					this.selectedIndex++;				
					
				}
			}			
			

			Screen.requestRepaint();
			
			
			
		} else if( keyCode == KeyCodes.keyUp ){
			
			
			if( locked ){
				return;
			}
			
			if( rows.size() == 0 ){
				return;
			}
			
			Widget lastRow = (Widget) rows.elementAt( rows.size() - 1 );
			if( lastRow.getBottom() > headerBar.getBottom() ){
				this.scrollOffset -= Widget.font.getHeight() + 2;					
				if( this.scrollOffset < 0 ){
					this.scrollOffset = 0;
				}
			}
			
			if( this.selectedIndex - 1 >= 0 ){
			
				TextField row = (TextField)selectable.elementAt( this.selectedIndex - 1 );
				
				// The selection moves up only when the previous row's bottom is at or below the
				// content top after scrolling.
				if( row.getBottom() - this.scrollOffset >= this.headerBar.getY()  ){
					
					this.selectedIndex--;			
					
				}
			}
			

			Screen.requestRepaint();
			
			
			
		} else if( keyCode == KeyCodes.keyFire ){
			
			if( locked ){
				return;
			}
			
			if( selectable.size() == 0 || selectedIndex < 0 ){
				return;
			}
			
			TextField row = (TextField) selectable.elementAt(selectedIndex);
			Vector options = row.getOptions();
			
			if (options != null) {
				// Kept in a field so commitChoice can read the picked item and index.
				pendingChoice = new ChoiceList(row.getTitle(), row.getText(), options);
				 MIDletAicall.showScreen( pendingChoice );
			} else {
				
				// -1 runs the row's command, -2 does nothing, anything else opens an input box
				if( row.getInputType() == -1 ){
										

					if (row.getCommand() != null && !row.getCommand().equals("")) {
						this.handleAction( row.getCommand() );
					}
				
					
					
				} else if( row.getInputType() != -2 ){
				
					// Kept in pendingRequest so commitChoice can read the entered text.
					pendingRequest = new InputTextBox( null, row.getTitle(), row.getText(), row.getInputType() );
					 
					MIDletAicall.showScreen( pendingRequest );
				}
			}
			
		} else if( keyCode - '0' == 5 ){
			if( locked ){
				return;
			}
			
			handleCommand( KeyCodes.keyFire );
			
		}
		
		// Checked before the lock test, so "return" is sent even while the page is locked.
		if( keyCode == KeyCodes.keySoftRight ){			
			this.handleAction( "return");
		}	
		
		
		if( locked ){
			return;
		}	
		
		
		if( keyCode == KeyCodes.keyFire ){	
			
			// This runs after the row handling above, so a single fire press both handles the row
			// and sends "open".
			this.handleAction( "open" );			
		
		} else if( keyCode == KeyCodes.keySoftLeft ){	
			
			this.handleAction( "options" );
			
		}   else if( keyCode == KeyCodes.keyLeft ){
			
			this.handleAction( "tab-left" );
			
		} else if( keyCode == KeyCodes.keyRight ){
			
			this.handleAction( "tab-right" );
			
		}
	}
	
	
	private ChoiceList pendingChoice;
	private Rect upScrollArea;
	private Rect scrollTrack;
	
	private int scrollLastY;
	
	public void handlePointer( int x, int y ){
		// The press y is the starting point for later drag deltas.
		scrollLastY = y;
		
		Widget row = Screen.findWidget( selectable, x, y );
		
		if( row != null ){
			
			// A tapped selectable row becomes the selection, is scrolled fully into view, then is
			// handled as if fire had been pressed.
			selectedIndex = selectable.indexOf( row );		
			
			
			TextField row2 = (TextField)selectable.elementAt( selectedIndex );
			
			// scroll so that the tapped row is fully visible
			int d = row2.getBottom() - scrollOffset - headerBar.getBottom();
			
			if( d > 0 ){
				
				d = row2.getBottom() - headerBar.getBottom();
				
				if( d > 0 ){
					// This puts the row's bottom one pixel above the bottom of the content area.
					this.scrollOffset = d + 1;
				}  else {
					this.scrollOffset = 0;
				}
				
			}
			
			d = row2.getY() - scrollOffset - headerBar.getY();
			
			
			if( d < 0 ){
				
				d = row2.getY() - headerBar.getY();
				
				if( d > 0 ){
					// This puts the row's top one pixel below the top of the content area.
					this.scrollOffset = d - 1;
				}  else {
					this.scrollOffset = 0;
				}				
			}
			
			
			this.handleCommand( KeyCodes.keyFire );
			
			return;
		} 
		

		if( rows.size() == 0 ){
			return;
		}

		Widget lastRow = (Widget) rows.elementAt( rows.size() - 1 );
		if( lastRow.getBottom() > headerBar.getBottom() ){
			
			if( this.upScrollArea.contains( x, y )){
				
				
				// A tap on the bar above the thumb pages up by one content height and a tap below
				// it pages down, both clamped; a tap on the thumb itself does nothing here.
				if( y < scrollTrack.getY() ){
					this.scrollOffset -= headerBar.getHeight();
					if( this.scrollOffset < 0 ){
						this.scrollOffset = 0;
					}
					
					Screen.requestRepaint();
					
					return;
					
				}
				  else if( y > scrollTrack.getBottom()){
					
					this.scrollOffset += headerBar.getHeight();
					
					if( this.scrollOffset + headerBar.getBottom() > lastRow.getBottom()  ){
						// This maximum lets the last row's bottom reach the content bottom
						// exactly, without the 20-pixel gap keyDown leaves.
						this.scrollOffset = lastRow.getBottom() - headerBar.getBottom() ;						
					}
					
					Screen.requestRepaint();
					
				}
					
					
			}			
		} 
		
		
		
		
	}
	
	
	protected InputTextBox pendingRequest;

	
	/**
	 * Call order sets the layout order; selectability is fixed at add time from isEnabled.
	 */
	public final void addWidget( Widget w ){
	
		rows.addElement(w);
		if( w instanceof TextField ){
			TextField row = (TextField) w;
			if( row.isEnabled() ){
				selectable.addElement(row);
			}
		}
	}
	
	/**
	 * Flags exactly one field when selectedIndex is in range, and none otherwise.
	 */
	public final void updateSelection(){
		for (int i = 0; i < selectable.size(); i++) {
			TextField text = (TextField) selectable.elementAt(i);

			if (i == this.selectedIndex) {
				text.setSelected( true );
			} else {
				text.setSelected( false );
			}
		}
	}
	
	public final void commitChoice() {
		// Expects fire to have run on this same row: option rows read pendingChoice, other rows
		// read pendingRequest.
		TextField row = (TextField) selectable.elementAt(selectedIndex);
		
		if (row.getOptions() != null) {
			row.setText(pendingChoice.getSelectedItem());
			row.setAnchor(pendingChoice.getSelectedIndex());
		} else {
			row.setText(pendingRequest.getText());
		}

		if (row.getHint() != null) {
			// When the row has a hint, it is passed on as an action after the value changes.
			handleAction(row.getHint());
		}		
	}
	
	/**
	 * selectedIndex and scrollOffset are left unchanged.
	 */
	public final void clearRows(){
		if( rows != null ) rows.removeAllElements();
		if( selectable != null ) selectable.removeAllElements();	
	}

	
	private Vector rows;
	/**
	 * Pixel gap between rows, and also how far an inline row sits below its predecessor's top.
	 */
	private int rowSpacing = 9;
	
	private int topMargin;
	/**
	 * Pixels the rows are shifted up; 0 shows the first row at the top.
	 */
	private int scrollOffset;
	
	
	
	private Vector particles;
	/**
	 * -1 marks the start of a loading-bar cycle.
	 */
	public int animationFrame;
	
	
	public void handlePointerDragged( int x, int y ){
		
		
		if( rows.size() == 0 ){
			return;
		}

		Widget lastRow = (Widget) rows.elementAt( rows.size() - 1 );
		if( lastRow.getBottom() <= headerBar.getBottom() ){
			return;
		}
		
		
		// Drags scroll only while the pointer is on the thumb, moving the content by the same
		// number of pixels as the pointer.
		if( !this.scrollTrack.contains( x, y )  ){
			return;
		}
		
		
		if( y < this.scrollLastY ){
			this.scrollOffset -= this.scrollLastY - y;
			if( this.scrollOffset < 0 ){
				this.scrollOffset = 0;
			}
		}
		
		else {
			this.scrollOffset += y - this.scrollLastY;
			
			
			if( this.scrollOffset + headerBar.getBottom() > lastRow.getBottom()  ){
				this.scrollOffset = lastRow.getBottom() - headerBar.getBottom() ;						
			}
		}
		
		
		// Saving y makes each drag event move by the change since the previous event.
		this.scrollLastY = y;
		Screen.requestRepaint();
		
		
	}
	

}
