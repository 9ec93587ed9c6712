package sk.minotra.resource;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Class for loading images and sprites
 */

public final class ImageLoader {

	/** Loads the image from specified path and returns reference to image object
	 *  @param imageName Name of image file
	 *  @return Returns Image object, or null in case of error (image not found or out of memory)
	 *  @see Image
	 */
	public final static Image loadImage(String imageName) {
		Image image = null;
		try {
				// Any Throwable, OutOfMemoryError included, yields null.
				image = Image.createImage(imageName);
		} catch(Throwable e) { 
		}
		return image;
	}
	
	/** Creates sprite from given image. Image is split into three
	 *  columns and the given number of rows.
	 *  @param  image Sprite containing image
	 *  @param  frameCount Not used
	 *  @param  rowCount Number of rows in sprite
 	 *  @return Returns Sprite object, or null in case of error
	 *  @see	Sprite
	 */
	public final static Sprite createSprite(Image image, int frameCount, int rowCount) {
		Sprite sprite = null;
		final int columnCount = 3;

		try {
			// A null image or rowCount 0 throws inside the try, so the result is null rather than
			// an exception.
			sprite = new Sprite(image, image.getWidth() / columnCount, image.getHeight() / rowCount);
		} catch (Exception e) {
		}
		return sprite;
	}
}
