/*
 * Loads two kinds of bundled content. loadBeanFile reads a share description from an asset
 * folder's BeanFile.xml and fills in its title. It then resolves the icon from a drawable
 * resource, a remote URL or an asset in the same folder, and scales it. parseHelpItems walks the
 * "help" XML resource with a pull parser and collects title and message pairs into HelpItems.
 * loadBeanFile needs the Context passed to the constructor; the no-argument constructor leaves it
 * null.
 */
package com.fentalix.controler.tools.resource;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.fentalix.resources.ResourceHelper;
import com.fentalix.controler.tools.model.ShareInfo;
import com.fentalix.controler.tools.share.parser.ShareInfoParser;
import com.fentalix.screensaver.view.content.image.IconScaler;
import com.fentalix.screensaver.view.content.settings.IconResourceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceLoader {

	public ResourceLoader(){
		
	}
	public ResourceLoader(Context context){
		this.context = context;
	}
	
	private Context context;
	
	/**
	 * Returns null when opening or parsing BeanFile.xml throws an IOException. An IOException
	 * while loading the icon instead returns the ShareInfo already filled in, without its icon.
	 */
	public ShareInfo loadBeanFile(String beanFile, String additionalTitle){
		ShareInfo shareInfo = null;
		try {
			InputStream inputStream = context.getResources().getAssets().open(beanFile+"/BeanFile.xml");
			shareInfo = ShareInfoParser.parse(inputStream);
			shareInfo.setLocalPath(beanFile);
			if(additionalTitle != null){
				// Every "@" in the title is a placeholder: "Share @" with additionalTitle "Pro"
				// becomes "Share Pro", and with null it becomes "Share ".
				shareInfo.setTitle(shareInfo.getTitle().replace("@", additionalTitle));
			}else{
				shareInfo.setTitle(shareInfo.getTitle().replace("@", ""));
			}
			// The subtitle field is read here as the icon's name or location, not as display text.
			String beanTitleIcon = shareInfo.getSubtitle();
			if(beanTitleIcon != null){
				Bitmap iconBitmap = null;
				// the icon is either a bundled drawable, a remote image or an asset
				if(IconResourceHelper.getInstance(context).getDrawableId(beanTitleIcon) != 0){
					Drawable drawable = context.getResources().getDrawable(IconResourceHelper.getInstance(context).getDrawableId(beanTitleIcon));
					if (drawable instanceof BitmapDrawable) {
						iconBitmap = ((BitmapDrawable)drawable).getBitmap();
					} else if(drawable instanceof NinePatchDrawable){
						// Nine-patch drawables are rendered into a new bitmap at their intrinsic
						// size. The bitmap uses ARGB_8888 unless the drawable reports itself
						// opaque, in which case it uses RGB_565. Any other drawable type leaves
						// iconBitmap null.
						iconBitmap = Bitmap.createBitmap(
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight(),
								drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
										: Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(iconBitmap);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						drawable.draw(canvas);
					}
				}else{
					if(beanTitleIcon.lastIndexOf("http://") != -1){
						URL url = new URL(beanTitleIcon);
						try (InputStream iconStream = url.openStream()) {
							iconBitmap = BitmapFactory.decodeStream(iconStream);
						}
					}else{
						// Otherwise the name is taken as a path relative to the bean folder inside
						// the assets.
						try (InputStream iconStream = context.getResources().getAssets().open(beanFile + "/" + beanTitleIcon)) {
							iconBitmap = BitmapFactory.decodeStream(iconStream);
						}
					}
				}
				// Reached with a null bitmap when the drawable was neither a bitmap nor a
				// nine-patch, or when decoding failed; IconScaler receives it as is.
				IconScaler iconScaler = new IconScaler(context, iconBitmap);
				shareInfo.setIcon(iconScaler.getIcon());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return shareInfo;
	}
	
	/**
	 * The XML resource is looked up by the name "help" through ResourceHelper. helpItems keeps a
	 * null list unless a closing help tag is reached.
	 */
	public static HelpItems parseHelpItems(Context context){
		HelpItems helpItems = new HelpItems();
		List items = new ArrayList();
		XmlResourceParser resourceParser = context.getResources().getXml(ResourceHelper.getXmlId(context,"help"));
		HelpItem helpItem = null;
		try {
			// Each pass inspects the current event and then advances with next(). The nextText()
			// calls inside the switch move the cursor to the element's end tag before that
			// advance.
			while(resourceParser.getEventType() != XmlPullParser.END_DOCUMENT){
				String nodeName=resourceParser.getName();
				switch (resourceParser.getEventType()) {
				case XmlPullParser.START_TAG:
					if("help".equals(nodeName)){
						// Attributes of the help element are read but their values are discarded,
						// so they have no effect on the result.
						for (int i = 0; i < resourceParser.getAttributeCount() ; i ++)   
						{    
			           		if(resourceParser.getAttributeName(i).equals("buttonText")){
			           			resourceParser.getAttributeValue(i);
			           		}
			           		if(resourceParser.getAttributeName(i).equals("spaceLine")){
			           			resourceParser.getAttributeValue(i);
			           		}
			           		if(resourceParser.getAttributeName(i).equals("title")){
			           			resourceParser.getAttributeValue(i);
			           		}
			           		if(resourceParser.getAttributeName(i).equals("type")){
			           			resourceParser.getAttributeValue(i);
			           		}				           		
						}
					}
					if("item".equals(nodeName)){
						helpItem = new HelpItem();
					}
					// Requires an item start tag earlier in the document, since helpItem is only
					// created there.
					if("title".equals(nodeName)){
						helpItem.setTitle(resourceParser.nextText());
					}
					if("message".equals(nodeName)){
						// Trims the message and turns every whitespace run into one newline, so
						// "Tap  the\n  icon" becomes "Tap\nthe\nicon", with each word on its own
						// line.
						helpItem.setMessage(resourceParser.nextText().trim().replaceAll("\\s+", "\n"));
					}
					break;
				case XmlPullParser.END_TAG:
					// The item is added when its end tag is seen, so each item element contributes
					// one entry.
					if("item".equals(nodeName)){
						items.add(helpItem);
					}
					if("help".equals(nodeName)){
						helpItems.setItems(items);
					}
					break;
				}
				resourceParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The parser is closed after success and after a caught parse or read error.
			resourceParser.close();
		}
		return helpItems;
	}
}
