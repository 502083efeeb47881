/*
 * Turns an id and a language into a page object. createPage switches on the page type and, for
 * project and content types, hands off to createContentPage, which loads the Content row and picks
 * a ContentPage subclass by its numeric type. One factory is kept in a static field, and
 * initInstance must run before getInstance, which returns null until then.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.content.Context;

import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.myappstest.Pages.CPAbout;

public class PageFactory {

	private static final String TAG = "PageFactory";

    protected Context mCtx;
	protected static PageFactory instance;

	// Egy egyed
	public static PageFactory getInstance() {
		return instance;
	}

	/**
	 * A second call is ignored, so the factory keeps the context it was given first.
	 */
	public static void initInstance(Context ctx) {
		if (instance == null) {
			// Ha az egyed (instance) meg nem jott letre, hozza letre
			instance = new PageFactory(ctx);
		}
	}

	public PageFactory(Context ctx) {
		// NE SZIVATTYUNK ACTIVITY-T! MEMORY LEAK
		mCtx = ctx.getApplicationContext();
	}

	public ContentPage createContentPage(int contentId, String lang)
			throws Exceptions.ContentTypeNotSupportedException {

		ContentDAO cDao = ContentDAO.getInstance(mCtx);
		// c is used without a null check, so a row must exist for this id and language before the
		// switch reads its type.
		Content c = cDao.selectByPriKey(contentId, lang);

		ContentPage p;

		// Each case maps one stored type number to one page class, and the numbers are not
		// contiguous.
		switch (c.getType()) {
		case 1: // Normal content
			p = new CPContent(contentId, lang);
			break;
		case 2: // List page
			p = new CPList(contentId, lang);
			break;
		case 3: // List item page
			p = new CPListItem(contentId, lang);
			break;
		case 4: // Help page
			p = new CPHelp(contentId, lang);
			break;
		case 5: // Schematic map page
			p = new CPSchematicMap(contentId, lang);
			break;
		case 6: // Group/Head page
			p = new CPGroup(contentId, lang);
			break;
		case 8: // Hotspot page
			p = new CPHotSpot(contentId, lang);
			break;
		case 22: // Dynamic list page
			p = new CPDynamicList(contentId, lang);
			break;
		case 23: // Dynamic list item page
			p = new CPDynamicListItem(contentId, lang);
			break;
		case 18: // Media collections page
			p = new CPMediaList(contentId, lang);
			break;
		case 24: //Walk page
			p = new CPWalkPage(contentId, lang);
			break;
		case 27: //About page
			p = new CPAbout(contentId, lang);
			break;
		// Any type without a case falls here, and the message carries the number, e.g. a stored
		// type 7 gives "Content type not supported: 7".
		default:
			throw new Exceptions.ContentTypeNotSupportedException(
					String.format("Content type not supported: %d",
							c.getType()));
		}
		
		return p;
		
	}
	
	public PageBase createPage(Enums.PageType pageType, int pageId, String lang)
			throws Exceptions.PageTypeNotSupportedException, Exceptions.ContentTypeNotSupportedException {

		PageBase p;

		switch (pageType) {
		case ptProjectList:
			p = new CPProjectList(pageId, lang);
			break;
		// Both page types resolve through the content row's type, so the class returned depends on
		// the stored data, not on which of the two was asked for.
		case ptProject:
		case ptContent:
			p = createContentPage(pageId,lang);
			break;
		case ptSchematicMapItem:
			p = new CPSchematicMapItem(pageId, lang);
			break;
		// Reached by any PageType value other than the four listed above.
		default:
			throw new Exceptions.PageTypeNotSupportedException(
					String.format("Page type not supported: %s",
							pageType));
		}
		
		return p;

	}
}
