import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The MicroEmulator phone, with the game's MIDlet, that the tests' images, fonts and canvases
 * need, without a window.
 */
final class Phone {
	
	private static boolean started;
	
	/**
	 * Sets up the phone once.
	 * 
	 * @throws Exception if the device cannot be made
	 */
	static synchronized void start() throws Exception {
		
		if ( started ) {
			
			return;
			
		}	// End if
		
		EmulatorContext context = new EmulatorContext() {
			
			private final DeviceDisplay display = new J2SEDeviceDisplay( this );
			
			private final FontManager fonts = new J2SEFontManager();
			
			private final InputMethod input = new J2SEInputMethod();
			
			/** No window: the tests draw into images. */
			public DisplayComponent getDisplayComponent() {
				
				return null;
				
			}	// End method getDisplayComponent
			
			/** The phone's keys. */
			public InputMethod getDeviceInputMethod() {
				
				return input;
				
			}	// End method getDeviceInputMethod
			
			/** The phone's display. */
			public DeviceDisplay getDeviceDisplay() {
				
				return display;
				
			}	// End method getDeviceDisplay
			
			/** The phone's fonts. */
			public FontManager getDeviceFontManager() {
				
				return fonts;
				
			}	// End method getDeviceFontManager
			
			/** The game's resources. */
			public InputStream getResourceAsStream( String name ) {
				
				return Phone.class.getResourceAsStream( name );
				
			}	// End method getResourceAsStream
			
			/** No platform requests. */
			public boolean platformRequest( String url ) {
				
				return false;
				
			}	// End method platformRequest
			
		};	// End class EmulatorContext
		
		DeviceFactory.setDevice( DeviceImpl.create( context, Phone.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class ) );
		
		// The phone loads images through its current MIDlet's classes.
		MIDletBridge.setCurrentMIDlet( new GameMidlet() );
		
		started = true;
		
	}	// End method start
	
}	// End class Phone
