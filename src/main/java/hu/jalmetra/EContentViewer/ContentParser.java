/*
 * Imports project data from XML into the local database and unpacks archives into the application
 * directory. parseXml reads package.xml and calls parseProject once for each project element.
 * parseProject writes one project row per language, then hands each content to parseContent, which
 * in turn calls parseMeta, parseGpsCoordinate and parseSchematicMapLink; after that come files,
 * GPS categories and deletions. Finally parseXml passes application.xml to parseApplicationData
 * and deletes both XML files. Two static fields are shared: parseStartTimestamp marks the start of
 * the current session so copyFile can skip files already written in it, and mInsertOnly (set by
 * parseXml) skips existing-row lookups and link deletes on a first run.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.util.Log;

import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import hu.jalmetra.EContentViewer.Util.Decompress;
import hu.jalmetra.EContentViewer.Util.Path;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.Util.XMLHelper;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.ContentMeta;
import hu.jalmetra.EContentViewer.db.Bean.ContentToContent;
import hu.jalmetra.EContentViewer.db.Bean.Files;
import hu.jalmetra.EContentViewer.db.Bean.GpsCategories;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.Bean.SchematicMapLinks;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentMetaDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.FileDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCategoriesDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DAO.SchematicMapLinksDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ContentParser {

	/**
	 * Stays null until initInstance runs, so getInstance returns null before that.
	 */
	protected static ContentParser instance;
	private Context mCtx = null;
	private static final String TAG = "ContentParser";
    /**
     * Wall-clock milliseconds at the start of the current import or extraction. copyFile treats
     * any target file modified at or after this moment as already written in this session.
     * parsePackageInZip, parseXml and processAudioZip each reset it.
     */
    protected static long parseStartTimestamp;
    /**
     * Set only by parseXml, from the first-run flag, and false until then. When true, parseContent
     * keeps existing parent/child links instead of deleting them, and parseFiles builds a fresh
     * file row without loading the stored one.
     */
    protected static boolean mInsertOnly;

	/**
	 * Only the first call creates the instance; later calls, even with another context, leave it
	 * unchanged.
	 */
	public static void initInstance(Context ctx){
		if (instance == null) {
			instance = new ContentParser(ctx);
        }
	}
	
    public ContentParser(Context cContext){
    	mCtx = cContext;
    }
	
	/**
	 * Extracts one zip entry to the same relative path under the app path. Returns true when the
	 * file is written or was already written this session. Returns false when the entry resolves
	 * outside the app path, the entry is missing, or any exception occurs, since the catch
	 * swallows it. For example, "audio/a.mp3" becomes directory <app>/audio and file a.mp3. A name
	 * with no '/' makes substring(0, -1) throw, so it also yields false.
	 */
	protected boolean copyFile(ZipFile zipFile, String entryName) {
		byte[] buffer = new byte[1024];
		// A trailing slash is removed so that lastIndexOf finds the separator before the last name
		// segment rather than the final character.
		if (entryName.endsWith("/")) {
			entryName = entryName.replaceAll("/$", "");
		}
		
		try {
			String fileName = entryName.substring(entryName.lastIndexOf("/") + 1);
			File dir = new File(Path.combine(ApplicationContext.getAppPath(),  entryName.substring(0, entryName.lastIndexOf("/"))));
			
			File targetFile = new File(dir, fileName);
			// Names whose canonical form lands outside the app path, for example through ".."
			// segments, are refused before anything is opened or written.
			if (!isInsideDirectory(new File(ApplicationContext.getAppPath()), targetFile)) {
				return false;
			}
			// Makes a repeated entry within one session cheap: a file whose mtime is not older
			// than parseStartTimestamp is reported as success without being copied again.
			if (targetFile.exists() && targetFile.lastModified() >= ContentParser.parseStartTimestamp) {
				// do not process files, that was downloaded before in this update session
				return true;
			}
			
			InputStream input = null;
			FileOutputStream out = null;
			try {
				// Extract individual files from a given zip archive
				int len;
				// The lookup uses the trimmed name, so it must match an entry in the archive under
				// that exact string.
				ZipEntry zipEntry = zipFile.getEntry(entryName);
				
				if(zipEntry == null) {
					return false; 
				}
				
				input = zipFile.getInputStream(zipEntry);// InputStream with the
														// content of the zip
														// file entry
				if (!dir.exists()) {
					dir.mkdirs();
				}

				out = new FileOutputStream(targetFile);

				// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
				// loop.
				while ((len = input.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}

			} finally {
				// Both streams are closed in finally, so a failed read or write still releases
				// them before the outer catch returns false.
				if (null != input) {
					input.close();
				}
				if (null != out) {
					out.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Compares canonical paths, which resolves ".." and symbolic links. The base gets a trailing
	 * separator so that "/app" does not match "/app2/x", and a target equal to the base itself
	 * returns false.
	 */
	private static boolean isInsideDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	public static ContentParser getInstance() {
	    return instance;
	}

	/**
	 * Reads the application XML string and returns the ids of the projects listed under the
	 * application element whose id equals the app GUID. Along the way it sets the default project
	 * and the last-update time, and copies weight and entry page onto every stored language row of
	 * each project. Exceptions are logged rather than thrown, so callers may get a partial list
	 * while the transaction ends without being marked successful.
	 */
	public ArrayList<Integer> parseApplicationData(String data) throws Exception
    {
		ArrayList<Integer> projectIds = new ArrayList<Integer>();
		
		//if data is == 1
		if (data.equals("1")) {
			// The literal "1" short-circuits before any database or parsing work and yields an
			// empty list.
			return projectIds;
		}
		
	    // All updates below share one transaction. setTransactionSuccessful is reached only if
	    // every step before it completes.
	    DatabaseHandler conn = DatabaseHandler.getInstance(mCtx);
	    try 
	    {
			/* En: begin transaction */ 
			conn.beginTransaction();

			/* xml parsing configuration params */
			VTDGen vg = new VTDGen();
		
			/* xml load */
			vg.setDoc(data.getBytes());
			/* xml parsing */
			vg.parse(false);
			// The document is parsed without namespace awareness from the string's bytes in the
			// platform default charset.
			VTDNav vn = vg.getNav();

			/* xml navigation */
			AutoPilot apSearch = new AutoPilot(vn);
			// The GUID is inserted verbatim between single quotes in the XPath, so only an
			// application element with exactly that id attribute is selected.
			apSearch.selectXPath(String.format("/application[@id='%s']", ApplicationContext.getGuid())); 
			
			Log.d(TAG, ApplicationContext.getGuid());
			
			/*  En: found application tag */
			if(apSearch.evalXPath() != -1) {
				XMLHelper.getIntAttrValue(vn, "application_project");

                /*  En: set default project */
                ProjectDAO.getInstance(ApplicationContext.getAppContext()).setDefaultProject(XMLHelper.getIntValue(vn, "application_project"));
                ApplicationContext.setApplicationLastUpdate(XMLHelper.getLongValue(vn, "updated"));

				// Moves to the projects child. If it is absent and null comes back, the next call
				// throws, the catch below logs it, and the commit is skipped.
				VTDNav currentNav = XMLHelper.getChildNamed("projects", vn);
				/*  En: iterate over the project children */
				if (currentNav.toElement(VTDNav.FIRST_CHILD, "project")) {
					do {
						// The id is added before any database work, so it appears in the returned
						// list even when no local project row has that id.
						int projectId = XMLHelper.getIntAttrValue(currentNav, "id");
						projectIds.add(projectId);
						
						VTDNav weight = XMLHelper.getChildNamed("weight", currentNav);
						VTDNav entryPage = XMLHelper.getChildNamed("entry_page", currentNav);
					
						// All stored language rows of the project are returned, and each gets the
						// same weight and entry page.
						List<Project> projects = ProjectDAO.getInstance(ApplicationContext.getAppContext()).selectAllById(projectId);
						for(Project project : projects)
						{
							if(weight != null)
								project.setWeight(XMLHelper.getIntValue(weight));
							if(entryPage != null)
								project.setStart_page(XMLHelper.getIntValue(entryPage));
							ProjectDAO.getInstance(ApplicationContext.getAppContext()).insertOrUpdate(project);
						}

						
					} while (currentNav.toElement(VTDNav.NEXT_SIBLING, "project"));
				}
				/*  En: push back to the cursor */
				vn.toElement(VTDNav.PARENT);
		        
			} 
			else 
			{
				Log.d(TAG, "Invalid application ID");
			}
		
			/*  En: safe commit database */
			conn.setTransactionSuccessful();
		} 
		catch (Exception e) 
	    {
			e.printStackTrace();
			Log.e(TAG, "Error: " + e.toString());
	    } 
	    finally 
	    {
			// Runs on both paths, pairing the beginTransaction above.
			conn.endTransaction();
	    }
	    return projectIds;
    }

    /**
     * Maps one content element onto the Content row keyed by id and lang, then stores its meta
     * entries, child links, GPS coordinates and schematic map links. The content row is saved last
     * so it can carry the schematic link id. If no stored row exists and translated is not 1, the
     * method returns before writing anything.
     */
    public void parseContent(VTDNav vn, int projectId) {
    	// Works on a clone so the helper lookups do not move the caller's cursor; parseProject
    	// still needs it to find the next content sibling.
    	VTDNav currentNav = vn.cloneNav();
    	
    	/* En: get content attributes */
    	int contentId = XMLHelper.getIntAttrValue(currentNav, "id");
    	String lang = XMLHelper.getAttrValue(currentNav, "lang");
    	int translated = XMLHelper.getIntAttrValue(currentNav, "translated");
    	
    	Log.d(TAG, String.format("decoding content %d", contentId));
    	
    	VTDNav containerNode  = null;
    	/* En: get content properties */
    	VTDNav typeNav  = XMLHelper.getChildNamed("type", currentNav);
		VTDNav templateIdNav = XMLHelper.getChildNamed("template_id", currentNav);
		
		VTDNav favoriteItemNav = XMLHelper.getChildNamed("favorite", currentNav);
		
		VTDNav contentStartNav = XMLHelper.getChildNamed("content_start", currentNav);
		VTDNav contentEndNav = XMLHelper.getChildNamed("content_end", currentNav);
		
		VTDNav helpIdNav = XMLHelper.getChildNamed("help_id", currentNav);
		VTDNav nextPageNav = XMLHelper.getChildNamed("next_page", currentNav);
		
		VTDNav orientationNav = XMLHelper.getChildNamed("orientation", currentNav);
		
		VTDNav audio_file = XMLHelper.getChildNamed("audio_file", currentNav);
		
		/* En: get content search metadata */
		VTDNav searchNav = XMLHelper.getChildNamed("search", currentNav);
		VTDNav metaNav   = XMLHelper.getChildNamed("meta", currentNav);
		
		VTDNav shareName = XMLHelper.getChildNamed("share_name", currentNav);
		VTDNav shareLink = XMLHelper.getChildNamed("share_link", currentNav);
		// load Content by it's id
		Content nContent = ContentDAO.getInstance(mCtx).selectByPriKey(contentId, lang);
		// Only translated contents may create new rows. An existing row is updated whatever the
		// attribute says, and it is always stored with translated = 1.
		if ( nContent == null )
		{
			if (translated == 1) nContent = new Content();
		}	
		
		if (nContent == null)
			return;
		
		nContent.setId(contentId);
		nContent.setLang(lang);
		nContent.setProject(projectId);
		nContent.setTranslated(1);
		
    	if(typeNav != null)
    		nContent.setType(XMLHelper.getIntValue(typeNav));
    	if(templateIdNav != null)
    		nContent.setTemplate_id(XMLHelper.getIntValue(templateIdNav));
    	if(contentStartNav != null)
    		nContent.setContent_start(XMLHelper.getTextValue(contentStartNav).replaceAll("file://@ANDROID_PACKAGE_PATH@/www/res/", ""));
    	if(contentEndNav != null)
    		nContent.setContent_end(XMLHelper.getTextValue(contentEndNav).replaceAll("file://@ANDROID_PACKAGE_PATH@/www/res/", ""));
    	if(helpIdNav != null)
    		nContent.setHelp_id(XMLHelper.getIntValue(helpIdNav));
    	if(nextPageNav != null)
    		nContent.setNext_page_id(XMLHelper.getIntValue(nextPageNav));
    	if(favoriteItemNav != null)
    		nContent.setFavoriteItemId(XMLHelper.getIntValue(favoriteItemNav));
    	if(orientationNav != null)
    		nContent.setOrientation(XMLHelper.getTextValue(orientationNav));
    	if(audio_file != null)
    		nContent.setAudioId(XMLHelper.getIntValue(audio_file));
    	if(searchNav != null)
    		nContent.setSearch(XMLHelper.getTextValue(searchNav));
    	if (metaNav != null)
    		nContent.setMeta(XMLHelper.getTextValue(metaNav));
    	if(shareName != null)
    		nContent.setShareName(XMLHelper.getTextValue(shareName));
    	if(shareLink != null)
    		nContent.setShareLink(XMLHelper.getTextValue(shareLink));
    	/* En: parse content meta data */
    	VTDNav metaDatasNav = XMLHelper.getChildNamed("meta_data", currentNav);
    	// Meta entries are keyed by content id and key only, so the same key arriving under
    	// another language overwrites the same row.
    	if(metaDatasNav != null) {
    		VTDNav metaNavOnCurrent = XMLHelper.getChildNamed("meta", metaDatasNav);
    		
    		while(metaNavOnCurrent != null) {
    			/* En: parse one meta data */
    			parseMeta(metaNavOnCurrent, contentId);
    			
    			/* En: advance to the next meta tag */
    			metaNavOnCurrent = XMLHelper.getNextSiblingNamed("meta", metaNavOnCurrent);
    		}
    	}
    	
    	/* En: parse child contents */
    	VTDNav childrenNodes = XMLHelper.getChildNamed("children", currentNav);
    	if(childrenNodes != null)
    	{
    		// On updates, all stored links of this parent in this project and language are dropped
    		// first, so children missing from the XML disappear. On a first run there is nothing
    		// to drop.
    		if( !mInsertOnly )
    		{
    			ContentToContentDAO.getInstance(mCtx).deleteById(contentId, projectId, lang );
    		}
    		VTDNav childNode = XMLHelper.getChildNamed("child", childrenNodes);
    		while( childNode != null )
    		{
    			int child_id = XMLHelper.getIntAttrValue(childNode, "id");
    			
    			VTDNav weightNav = XMLHelper.getChildNamed("weight", childNode);
    			
    			// An existing link row is reused only when the lookup finds one and the language
    			// check below keeps it; otherwise a new object is filled.
    			ContentToContent cToC = ContentToContentDAO.getInstance(mCtx).selectByPriKey(contentId, child_id, lang);
    			if( cToC == null )
    				cToC = new ContentToContent();
    			
    			else if( cToC.getLang() != lang )
    			{
    				cToC = new ContentToContent();
    			}
    			
    			cToC.setParentId(contentId);
    			cToC.setChildId(child_id);
    			cToC.setWeight(XMLHelper.getIntValue(weightNav));
    			cToC.setLang(lang);
    			cToC.setProjectId(projectId);
    			
    			// A failed link write is only logged; parsing continues with the next child.
    			if( !ContentToContentDAO.getInstance(mCtx).insertOrUpdate(cToC) )
    			{
    				Log.d(TAG, String.format("failed to insert content_to_content with parent_id %d and child_id %d to database", contentId, child_id ));
    			}
    			childNode = XMLHelper.getNextSiblingNamed("child", childNode);
    		}
    	}
    	
    	// Parse content's GPS coordinates if available
    	containerNode = XMLHelper.getChildNamed("gps_coordinates", currentNav);
    	if( containerNode != null )
    	{
    		VTDNav gpsCoordinateNode = XMLHelper.getChildNamed("gps_coordinate", containerNode);
    		while( gpsCoordinateNode != null )
    		{
    			parseGpsCoordinate(gpsCoordinateNode, contentId, projectId );
    			
    			// Get next sibling GPS coordinate
    			gpsCoordinateNode = XMLHelper.getNextSiblingNamed("gps_coordinate", gpsCoordinateNode );
    		}
    	}
    	
    	// Parse schematic map links if available
    	containerNode = XMLHelper.getChildNamed("schematic_map_links", currentNav);
    	if( containerNode != null )
    	{
    		VTDNav schematicMapLinkNode = XMLHelper.getChildNamed("schematic_map_link", containerNode);
    		while( schematicMapLinkNode != null )
    		{
    			// Every link element overwrites the field. The content ends with the id of the
    			// last link in document order, or 0 if that last write failed.
    			int schematicMapLinkId = parseSchematicMapLink( schematicMapLinkNode, contentId, lang );
    			nContent.setSchematic_map_link_id(schematicMapLinkId);
    			
    			// Get next sibling schematic map link
    			schematicMapLinkNode = XMLHelper.getNextSiblingNamed("schematic_map_link", schematicMapLinkNode );
    		}
    	}
    	
    	// Saved after all child records, so the schematic link id set above is included in the
    	// row.
    	if( !ContentDAO.getInstance(mCtx).insertOrUpdate(nContent) )
    	{
    		Log.d(TAG, String.format("failed to insert content with id %d to database", nContent.getId() ));
    	}
    }

    /**
     * Upserts one key/value pair for the content. A missing key element stores the key as an empty
     * string. A missing value element leaves an existing row's value unchanged.
     */
    protected void parseMeta(VTDNav vn, int contentId) {
    	VTDNav currentNav = vn.cloneNav();
    	
    	VTDNav keyNav = XMLHelper.getChildNamed("key", currentNav);
    	VTDNav valueNav = XMLHelper.getChildNamed("value", currentNav);
    	
    	String metaKey = "";
    	if(keyNav != null) {
    		metaKey = XMLHelper.getTextValue(keyNav);
    	}
    	
    	ContentMeta nMeta = ContentMetaDAO.getInstance(mCtx).selectByPriKey(contentId, metaKey);
    	if ( nMeta == null )
    	{
    		nMeta = new ContentMeta();
    	}
    	
    	nMeta.setContent_id(contentId);
    	nMeta.setKey(metaKey);
    	
    	if(valueNav != null)
    		nMeta.setValue(XMLHelper.getTextValue(valueNav));
    	
    	if( !ContentMetaDAO.getInstance(mCtx).insertOrUpdate(nMeta) )
    	{
    		Log.d(TAG, String.format("failed to insert content meta with content_id %d and key %s into database.", nMeta.getContent_id(), nMeta.getKey() ));
    	}
    }

    protected void parseFiles(VTDNav vn, int projectId) {
    	VTDNav currentNav = vn.cloneNav();
    	
    	int fileId = XMLHelper.getIntAttrValue(currentNav, "id");
    	int contentId = XMLHelper.getIntAttrValue(currentNav, "content");
    	String lang   = XMLHelper.getAttrValue(currentNav, "lang");
    	
    	VTDNav pathNode = XMLHelper.getChildNamed("path", currentNav);
    	
    	String app_path = ApplicationContext.getAppPath();
    	
    	Files file = null;
    	// In insert-only mode no lookup is made, so every file gets a fresh object and
    	// insertOrUpdate decides how it is written.
    	if( !ContentParser.mInsertOnly )
    	{
    		file = FileDAO.getInstance(mCtx).selectByPriKey(fileId, contentId, lang);
    	}
    	if ( file == null )
    	{
    		file = new Files();
    	}
    	
    	file.setFileId(fileId);
    	file.setContentId(contentId);
    	file.setProjectId(projectId);
    	file.setPath( XMLHelper.getTextValue(pathNode).replaceAll("@ANDROID_PACKAGE_PATH@/www/res", app_path) );
    	file.setLang(lang);
    	// Reset before the existence check, so a stored flag of 1 drops to 0 when the file is no
    	// longer on disk.
    	file.setDownloaded(0);
    	
    	File localFile = new File(file.getPath().replaceAll("file://", ""));
    	
    	if( localFile.exists() )
    	{
    		file.setDownloaded(1);
    	}
    	if( !FileDAO.getInstance(mCtx).insertOrUpdate(file) )
    	{
    		Log.d(TAG, String.format("failed to insert file with file_id %d and content_id %d to database", fileId, contentId));
    	}
    }
    
    /**
     * Writes one GPS category row per language. The lang attribute gives the base row, and each
     * translation with a language not seen before gets a copy of the base. A "name" translation
     * sets that language's name; any other tag only causes the copy to exist. For example, base
     * "hu" plus translations (name, en, "Museums") and (icon, de, …) yields three rows: en named
     * "Museums", and de keeping the base name.
     */
    protected void parseGpsCategory(VTDNav vn, int projectId)
    {
    	VTDNav currentNav = vn.cloneNav();
    	
    	// Get Gps category properties
    	int gpsCategoryId = XMLHelper.getIntAttrValue(currentNav, "id");
    	String lang = XMLHelper.getAttrValue(currentNav, "lang");
    	
    	// Get Gps category attributes
    	VTDNav nameNode = XMLHelper.getChildNamed("name", currentNav);
    	VTDNav iconNode = XMLHelper.getChildNamed("icon", currentNav);
    	
    	// Keyed by language, so repeated translations for one language update a single object
    	// instead of adding rows.
    	Hashtable<String, GpsCategories> cList = new Hashtable<String,GpsCategories>();
    	
    	// Get Gps category
    	GpsCategories gpsCategory = GpsCategoriesDAO.getInstance(mCtx).selectByPriKey(gpsCategoryId, lang);
    	if( gpsCategory == null )
    		gpsCategory = new GpsCategories();
    	
    	gpsCategory.setGpsCategoryId(gpsCategoryId);
    	gpsCategory.setLang(lang);
    	gpsCategory.setProjectId(projectId);
    	
    	cList.put(lang, gpsCategory);
    	
    	// The name has the same placeholder prefix stripped as content paths do.
    	if( nameNode != null ) gpsCategory.setName(XMLHelper.getTextValue(nameNode).replaceAll("@ANDROID_PACKAGE_PATH@/www/res/", ""));
    	if( iconNode != null ) gpsCategory.setIcon(XMLHelper.getIntValue(iconNode));
    	
    	// Get translations
    	VTDNav translationsNode = XMLHelper.getChildNamed("translations", currentNav );
    	if( translationsNode != null ) 
    	{
    		// Create separate gps category object for each translation
    		VTDNav translationNode = XMLHelper.getChildNamed("translation", translationsNode);
    		while ( translationNode != null )
    		{
    			String translationTag = XMLHelper.getAttrValue(translationNode, "tag");
    			String translationLang = XMLHelper.getAttrValue(translationNode, "lang");
    			String translationVal = XMLHelper.getTextValue(translationNode, "value");
    			// The first translation seen for a new language creates the copy; a "name"
    			// translation sets the name of its language's copy.
    			if( cList.containsKey(translationLang) )
    			{
    				// name property must have a seperate translation record
    				if("name".equals(translationTag)) cList.get(translationLang).setName(translationVal);
    				// icon property is identical, no need for other records
    			}
    			else
    			{
    				// The copy is taken when its language is first seen. A later "name"
    				// translation for the base language therefore does not reach copies made
    				// earlier.
    				GpsCategories copy = (GpsCategories)gpsCategory.copy();
    				copy.setLang(translationLang);
    				if("name".equals(translationTag)) copy.setName(translationVal);

    				cList.put(translationLang, copy);
    			}
    			
    			// Get next sibling translation
    			translationNode = XMLHelper.getNextSiblingNamed("translation", translationNode); 
    		}
    	}
   		
    	// Insert all gps categories into database
    	Iterator<GpsCategories> it = cList.values().iterator();
    	while( it.hasNext() )
    	{
    		GpsCategories gpsCat = it.next();
    		if( !GpsCategoriesDAO.getInstance(mCtx).insertOrUpdate(gpsCat) )
        	{
        		Log.d(TAG, String.format("failed to insert project with id %d into database.", gpsCat.getGpsCategoryId() ));
        	}
    	}
    }
    
    /**
     * Upserts one GPS coordinate keyed by id and lang, tied to the given content and project.
     * gps_x is stored as latitude and gps_y as longitude. Absent elements leave a stored row's
     * fields as they were.
     */
    protected void parseGpsCoordinate(VTDNav vn, int contentId, int projectId)
    {
    	VTDNav currentNav = vn.cloneNav();
    	
    	// Get GPS coordinate attributes
    	int gpsCoordinateId = XMLHelper.getIntAttrValue(currentNav, "id");
    	String lang = XMLHelper.getAttrValue(currentNav, "lang");
    	
    	// Get gps coordinate properties
		VTDNav typeNode  = XMLHelper.getChildNamed("type", currentNav);
		VTDNav gpsLatNode  = XMLHelper.getChildNamed("gps_x", currentNav);
		VTDNav gpsLngNode  = XMLHelper.getChildNamed("gps_y", currentNav);
		
		VTDNav gpsCatNode = XMLHelper.getChildNamed("gps_category", currentNav);
		
		VTDNav titleNode = XMLHelper.getChildNamed("title", currentNav);
		VTDNav descrNode = XMLHelper.getChildNamed("description", currentNav);
    	
    	// Load GpsCoordinates by it's id
		GpsCoordinates gpsCoord = GpsCoordinatesDAO.getInstance(mCtx).selectByPriKey(gpsCoordinateId, lang);
		if ( gpsCoord == null )
		{
			gpsCoord = new GpsCoordinates();
		}	
		
		gpsCoord.setGpsCoordinateId(gpsCoordinateId);
		gpsCoord.setLang(lang);
		gpsCoord.setProjectId(projectId);
		gpsCoord.setContentId(contentId);
		
		if( typeNode != null )
			gpsCoord.setType(XMLHelper.getIntValue(typeNode));
		if( gpsLatNode != null )
			gpsCoord.setGpsLat(XMLHelper.getDoubleValue(gpsLatNode));
		if( gpsLngNode != null )
			gpsCoord.setGpsLng(XMLHelper.getDoubleValue(gpsLngNode));
		if( gpsCatNode != null )
			gpsCoord.setGpsCategoryId(XMLHelper.getIntValue(gpsCatNode));
		if( titleNode != null )
			gpsCoord.setTitle(XMLHelper.getTextValue(titleNode));
		if( descrNode != null )
			gpsCoord.setDescription(XMLHelper.getTextValue(descrNode));
		
		
		if( !GpsCoordinatesDAO.getInstance(mCtx).insertOrUpdate(gpsCoord) )
    	{
    		Log.d(TAG, String.format("failed to insert gps coordinate with id %d into database.", gpsCoord.getGpsCoordinateId() ));
    	}
    }
    
    /**
     * Restarts the session timestamp, then unpacks the archive at path into the app path through
     * Decompress. Any exception is rethrown wrapped as ApplicationException.
     */
    public void parsePackageInZip( String path ) throws Exceptions.ApplicationException {
    	Log.d(TAG, "parsePackageInZip: " + path);
    	
    	parseStartTimestamp = System.currentTimeMillis();
    	
    	try {
    		Log.d(TAG, "parseXmlData: " + ApplicationContext.getAppPath());
    		Log.d(TAG, "path: " + path);
    		
    		String dstDirectory = ApplicationContext.getAppPath();

    		Decompress decompress = new Decompress( path, dstDirectory, true );
    		decompress.doWork();

    	} catch (Exception e) {
    		throw new Exceptions.ApplicationException("Exception", e);
    	}
    }
    
    /**
     * Imports one project element inside its own transaction. It writes one project row per
     * language, then contents, files and GPS categories, then applies page and category deletions.
     * Exceptions are caught and logged, so parseXml goes on to the next project while this one's
     * transaction ends without being marked successful.
     */
    protected void parseProject(VTDNav vn) throws Exception  
    {
	    DatabaseHandler conn = DatabaseHandler.getInstance(mCtx);
	    try 
	    {    	
	    	// A clone, so parseXml's cursor stays on this project element for its NEXT_SIBLING
	    	// step.
	    	VTDNav currentNav = vn.cloneNav();
			conn.open();
			conn.beginTransaction();
    
	    	int projectId = XMLHelper.getIntAttrValue(currentNav, "id");
	    	String lang = XMLHelper.getAttrValue(currentNav, "lang");
	    	
	    	VTDNav nameNode = XMLHelper.getChildNamed("name", currentNav);
			VTDNav importNode = XMLHelper.getChildNamed("import_element_count", currentNav);
			VTDNav versionNode = XMLHelper.getChildNamed("version", currentNav);
			VTDNav publishDateNav = XMLHelper.getChildNamed("publish_date", currentNav);
			VTDNav favoritePageNode = XMLHelper.getChildNamed("favorite_page", currentNav);
			VTDNav calendarPageNode = XMLHelper.getChildNamed("calendar_page", currentNav);
			VTDNav eventListPageNode = XMLHelper.getChildNamed("event_list_page", currentNav);
			VTDNav eventListItemPageNode = XMLHelper.getChildNamed("event_list_item_page", currentNav);
			VTDNav eventPageNode = XMLHelper.getChildNamed("event_page", currentNav);
			VTDNav searchPageNode = XMLHelper.getChildNamed("search_page", currentNav);
			VTDNav helpNode = XMLHelper.getChildNamed("help_page", currentNav);
			VTDNav frameworkNode = XMLHelper.getChildNamed("framework", currentNav);
			VTDNav collectGpsNode = XMLHelper.getChildNamed("collect_gps", currentNav);
			VTDNav collectAudioNode = XMLHelper.getChildNamed("collect_audio", currentNav);
			VTDNav collectEventsNode = XMLHelper.getChildNamed("collect_events", currentNav);
			VTDNav collectRssNode = XMLHelper.getChildNamed("collect_rss",currentNav);
			VTDNav defaultTimezoneNode = XMLHelper.getChildNamed("default_timezone", currentNav);
			VTDNav weightNode = XMLHelper.getChildNamed("weight", currentNav);
			VTDNav canShareNode = XMLHelper.getChildNamed("can_share", currentNav);
			
			Hashtable<String, Project> pList = new Hashtable<String, Project>();
			
			Project project = ProjectDAO.getInstance(mCtx).selectByPriKey(projectId,lang);
			if(project == null)
				project = new Project();
			
			project.setId(projectId);
			project.setLang(lang);
			
			// The base language goes into the map before the copies below. default_lang is set on
			// the base before copying, so every language row carries the base language as its
			// default.
			pList.put(lang, project);
			
			project.setDefault_lang( lang );
			
			if( nameNode != null )project.setName( XMLHelper.getTextValue(nameNode) );
			if( importNode != null )
			{
				// The import count becomes the progress maximum; each content and each file below
				// sends one increment.
				Conn.sendMax(XMLHelper.getIntValue(importNode));
				Conn.sendProgress(0);
			}
			if( versionNode != null )project.setVersion( XMLHelper.getIntValue(versionNode) );
			if( frameworkNode != null ) project.setFramework( XMLHelper.getIntValue(frameworkNode) );
			if( publishDateNav != null ) 
			{
			  // Keeps the publish date stored before this import. For a project not yet in the
			  // database, it is whatever a new Project holds.
			  project.setPrev_Publish_date(project.getPublish_date());
			  project.setPublish_date( XMLHelper.getLongValue(publishDateNav) );
			  
			}
			if( favoritePageNode != null )project.setFavorite_page( XMLHelper.getIntValue(favoritePageNode) );
			if( helpNode != null ) project.setHelp_page( XMLHelper.getIntValue(helpNode) );
			if( calendarPageNode != null )project.setCalendar_page( XMLHelper.getIntValue(calendarPageNode) );
			if( eventListPageNode != null )project.setEvent_list_page( XMLHelper.getIntValue(eventListPageNode) );
			if( eventListItemPageNode != null ) project.setEvent_list_item_page( XMLHelper.getIntValue(eventListItemPageNode) );
			if( eventPageNode != null )project.setEvent_page( XMLHelper.getIntValue(eventPageNode) );
			if( searchPageNode != null )project.setSearch_page( XMLHelper.getIntValue(searchPageNode) );
			if( defaultTimezoneNode != null )project.setDefault_timezone(XMLHelper.getTextValue(defaultTimezoneNode));
			if( collectGpsNode != null )project.setCollect_gps(XMLHelper.getIntValue(collectGpsNode));
			if( collectAudioNode != null )project.setCollect_audio(XMLHelper.getIntValue(collectAudioNode));
			if( collectEventsNode != null ) project.setCollect_events(XMLHelper.getIntValue(collectEventsNode));
			if( collectRssNode != null )project.setCollect_rss(XMLHelper.getIntValue(collectRssNode));
			
			if(canShareNode != null)
				project.setCanShare(XMLHelper.getIntValue(canShareNode));
			
			if(weightNode != null)
				project.setWeight(XMLHelper.getIntValue(weightNode));

	        
	        // Get projects languages
	    	VTDNav langNode = XMLHelper.getChildNamed("languages", currentNav);
	    	if( langNode != null )
	    	{
	    		VTDNav lNode = XMLHelper.getChildNamed("language", langNode); 
	    		while( lNode != null )
	    		{
	    			String id = XMLHelper.getAttrValue(lNode, "id");
	    			// Copies are made after every base field is filled, so each language row
	    			// starts with the base name and settings. Languages already in the map,
	    			// including the base, are skipped.
	    			if( !pList.containsKey(id))
	    			{
	    				// Create a new project object with the related language and the corresponding default name
	    				Project newProject = (Project)project.copy();
	    				newProject.setLang(id);
	    				pList.put(id, newProject);
	    			}
	    			lNode = XMLHelper.getNextSiblingNamed("language", lNode); 
	    		}
	    	}
	    	
	    	
	    	// translations
        	VTDNav translationsParent = XMLHelper.getChildNamed("translations", currentNav);
        	if( translationsParent != null )
        	{
        		// Get translations
	        	VTDNav translationNode = XMLHelper.getChildNamed("translation", translationsParent);
	        	while( translationNode != null )
	        	{
	        		String tag = XMLHelper.getAttrValue(translationNode, "tag");
	        		String localeName = XMLHelper.getAttrValue(translationNode, "lang");
	        		String value = XMLHelper.getTextValue(translationNode, "value");
	        		
	        		// Unlike parseGpsCategory, a translation whose language is neither the base
	        		// nor listed under languages is ignored, and only "name" tags change anything.
	        		if ( pList.containsKey( localeName ) ) 
	        		{
	        			// the content is already in project list, so update it
	        			if( "name".equals(tag) )
	        			{
	        				pList.get(localeName).setName(value);
	        			}
	        		}
	        		
    				// Get next sibling translation node
	        		translationNode = XMLHelper.getNextSiblingNamed("translation", translationNode);
	        	}
        	}
	    	
	    	
	    	// insert or update all elements in project list, these elements contains different languages
	    	Iterator<Project> iterator = pList.values().iterator(); 
        	while( iterator.hasNext() )
        	{
        		Project p = iterator.next();
        		if( !ProjectDAO.getInstance(mCtx).insertOrUpdate(p) )
            	{
            		Log.d(TAG, String.format("failed to insert project with id %d into database.", p.getId() ));
            	}
        	}
        	
        	/* En: parse content nodes */
	    	VTDNav contentsNode = XMLHelper.getChildNamed("contents", currentNav);
	    	if(contentsNode != null) {
	    		VTDNav contentNode = XMLHelper.getChildNamed("content", contentsNode);
	    		while(contentNode != null) 
	    		{
	    			/* En: parse all of the contents */
					parseContent(contentNode, projectId);
					Conn.sendIncrement();
	    			
	    			/* En: advance to next content tag */
	    			contentNode = XMLHelper.getNextSiblingNamed("content", contentNode);
	    		}
	    	}
	    	
	    	/* En: load file list */
	    	VTDNav filesNode = XMLHelper.getChildNamed("files", currentNav);
	    	if(filesNode != null) 
	    	{
	    		VTDNav fileNode = XMLHelper.getChildNamed("file", filesNode);
	    		while(fileNode != null) 
	    		{
					/* En: parse files */
					parseFiles(fileNode, projectId);
	    			
	    			/* En: advance to the next external file node */
	    			fileNode = XMLHelper.getNextSiblingNamed("file", fileNode);
	    			// Here the increment follows the sibling step, unlike the content loop; the
	    			// count per file is still one.
	    			Conn.sendIncrement();
	    		}
	    	}
	    	
	    	// Parse Gps categories
	    	VTDNav gpsCategoriesNode = XMLHelper.getChildNamed("gps_categories", currentNav);
	    	if( gpsCategoriesNode != null )
	    	{
	    		VTDNav gpsCategoryNode = XMLHelper.getChildNamed("gps_category", gpsCategoriesNode);
	    		while( gpsCategoryNode != null )
	    		{
	    			// Parse GPS categories
	    			parseGpsCategory( gpsCategoryNode, projectId );
	    			
	    			// Get next sibling Gps category
	    			gpsCategoryNode = XMLHelper.getNextSiblingNamed("gps_category", gpsCategoryNode );
	    		}
	    	}
	    	
	    	// Handle deleted contents and gps categories if available
	    	VTDNav deletedContentsNode = XMLHelper.getChildNamed("deleted_contents", currentNav);
	    	if( deletedContentsNode != null )
	    	{
	    		VTDNav deletedContent = XMLHelper.getChildNamed("deleted_page", deletedContentsNode);
	    		while( deletedContent != null )
	    		{
	    			// Delete page from db
	    			int contentId = XMLHelper.getIntAttrValue(deletedContent, "id");
	    			String contentLang = XMLHelper.getAttrValue(deletedContent, "lang");
	    			
	    			// Deletions run after the upserts, so a page listed both under contents and
	    			// deleted_contents ends up deleted.
	    			ContentDAO.getInstance(mCtx).delete(contentId, contentLang);
	    			deletedContent = XMLHelper.getNextSiblingNamed("deleted_page", deletedContent);
	    		}
	    	}
	    	
	    	deletedContentsNode = XMLHelper.getChildNamed("deleted_gps_categories", currentNav);
	    	if( deletedContentsNode != null )
	    	{
	    		VTDNav deletedCatNode = XMLHelper.getChildNamed("deleted_gps_category", deletedContentsNode);
	    		while( deletedCatNode != null )
	    		{
	    			// Delete gps category from db
	    			int gpsCategoryId = XMLHelper.getIntAttrValue(deletedCatNode, "id");
	    			
	    			// Deleted by id alone; no language is passed.
	    			GpsCategoriesDAO.getInstance(mCtx).delete(gpsCategoryId);
	    			deletedCatNode = XMLHelper.getNextSiblingNamed("deleted_gps_category", deletedCatNode);
	    		}
	    	}
        	
	    	/*  En: safe commit database */
	    	conn.setTransactionSuccessful();
		} 
		catch (Exception e) 
	    {
		  // Only logged. The finally ends the transaction without the success mark, and the
		  // exception is not rethrown.
		  Log.d(TAG, String.format("Error:\n%s", e.toString()));
	      e.printStackTrace();
	    } 
	    finally 
	    {
	    	conn.endTransaction();
        }
    }
    
	/**
	 * Upserts a schematic map link looked up by its id alone. Returns that id on success and 0
	 * when the write fails, which parseContent stores on the content as its link id.
	 */
	protected int parseSchematicMapLink( VTDNav vn, int contentId, String lang )
	{
		VTDNav currentNav = vn.cloneNav();
		
		// Get schm map link properties
		int schematicLinkId = XMLHelper.getIntAttrValue(currentNav, "id");
		
		Log.d(TAG, String.format("decoding schematic map link %d", schematicLinkId ));
		
		VTDNav schematicLinkNameNode = XMLHelper.getChildNamed("name", currentNav);
		VTDNav typeNode = XMLHelper.getChildNamed("type", currentNav);
		VTDNav mapPageIdNode = XMLHelper.getChildNamed("schematic_map_page", currentNav);
		VTDNav coordXNode = XMLHelper.getChildNamed("coord_x", currentNav);
		VTDNav coordYNode = XMLHelper.getChildNamed("coord_y", currentNav);
		VTDNav imageIdNode = XMLHelper.getChildNamed("schematic_file", currentNav);
		
		SchematicMapLinks schLink = SchematicMapLinksDAO.getInstance(mCtx).selectById(schematicLinkId);
		if ( schLink == null )
		{
			schLink = new SchematicMapLinks();
		}
		
		schLink.setId(schematicLinkId);
		
		if(schematicLinkNameNode != null) schLink.setName(XMLHelper.getTextValue(schematicLinkNameNode) );
		if(typeNode != null) schLink.setType(XMLHelper.getIntValue(typeNode ));
		// The schematic_map_page element is stored as the link's content id.
		if(mapPageIdNode != null) schLink.setContentId(XMLHelper.getIntValue(mapPageIdNode ));
		if(coordXNode != null) schLink.setCoordX(XMLHelper.getIntValue(coordXNode ));
		if(coordYNode != null) schLink.setCoordY(XMLHelper.getIntValue(coordYNode ));
		if(imageIdNode != null) schLink.setImageId(XMLHelper.getIntValue(imageIdNode ));
		
		if( !SchematicMapLinksDAO.getInstance(mCtx).insertOrUpdate(schLink) )
		{
			Log.d(TAG, String.format("failed to insert schematic map link with id %d to database", schLink.getId() ));
			return 0;
		}
		return schematicLinkId;
	}


    /**
     * Full import from the app directory. It sets mInsertOnly from the first-run flag, restarts
     * the session timestamp, parses package.xml and calls parseProject for each project under
     * /package/projects, then passes application.xml to parseApplicationData if present. Both XML
     * files are deleted in finally whether or not the import succeeded, so a failed run needs them
     * supplied again.
     */
    public void parseXml() throws Exceptions.ApplicationException {
    	mInsertOnly = ApplicationContext.isFirstRun();
    	parseStartTimestamp = System.currentTimeMillis(); // Store current time in milliseconds
    	
    	InputStream is = null;
    	File localPackageXML = null;
    	File applicationXML = null;
    	try {
    		Log.d(TAG, "parseXmlData: " + ApplicationContext.getAppPath());
    		
    		// Get package.xml from app dir
    		localPackageXML = new File(Path.combine(ApplicationContext.getAppPath(), "package.xml"));
    		
    		VTDGen vg = new VTDGen();
    		AutoPilot apSearch;
    		// Loaded from disk without namespace awareness.
    		vg.parseFile(localPackageXML.getPath(), false);
    		VTDNav vn = vg.getNav();
    		
    		apSearch = new AutoPilot(vn);
    		apSearch.selectXPath("/package/projects");
    		
    		// Each match leaves vn on a projects element; the do/while walks its project children.
    		while(apSearch.evalXPath() != -1)
    		{
    			if(vn.toElement(VTDNav.FIRST_CHILD, "project")) 
    			{
    				do{
    					// parseProject swallows its own errors, so one failing project does not
    					// stop the loop.
    					parseProject(vn);
    				}while (vn.toElement(VTDNav.NEXT_SIBLING, "project"));
    			}
    			
    			// Returns the cursor from the last project to the projects element that evalXPath
    			// selected, so the next evaluation continues from there.
    			vn.toElement(VTDNav.PARENT);
    		}
    		
    		// Get application.xml from app dir
    		applicationXML = new File(Path.combine(ApplicationContext.getAppPath(), "application.xml" ));
    		if( applicationXML.exists() )
    		{
    			is = new BufferedInputStream(new FileInputStream(applicationXML));
    			// Reads the whole file into a string, since parseApplicationData parses from a
    			// string.
    			parseApplicationData(Toolkit.toString(is));
    		}
    	}
    	catch (Exception e) {
    		throw new Exceptions.ApplicationException("Exception", e);
    	} finally {
    		try {
    			if(is != null) {
    				is.close();
    			}
    			
    			// Deletion happens on success and failure alike, after the stream is closed.
    			if(applicationXML != null && applicationXML.exists())
    				applicationXML.delete();
    			if(localPackageXML != null && localPackageXML.exists())
    				localPackageXML.delete();
    			
    		}  catch (Exception e) {
    			throw new Exceptions.ApplicationException("Exception", e);
    		}
    	}
    }
    
    /**
     * Extracts every entry of the audio archive under the app path. Each entry that copyFile
     * reports as done, including one skipped as already written this session, marks the file rows
     * with the matching path as downloaded. Progress starts at 0 with the entry count as maximum,
     * gets one increment per entry, and is closed in finally. The projectId parameter is not read.
     */
    public void processAudioZip(final String path, final int projectId, final Context context) {
    	ZipFile zip = null;
    	DatabaseHandler conn = null;
    	try 
    	{
    		zip = new ZipFile(path);
    		Conn.sendProgress(0);
    		Conn.sendMax(zip.size());
    		
    		ContentParser.parseStartTimestamp = System.currentTimeMillis();
    		conn = DatabaseHandler.getInstance(context).open();
    		conn.beginTransaction();
    		
    		for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
    			ZipEntry entry = entries.nextElement();
    			if( copyFile(zip, entry.getName() ) ) {
    				String fileUrl = "file://" + Path.combine(ApplicationContext.getAppPath(),  entry.getName());
    				FileDAO.getInstance(context).setDownloadedWherePath(fileUrl, 1);
    			}
    			Conn.sendIncrement();
    		}
    		conn.setTransactionSuccessful();
    		// Reached only without an exception; when the loop throws, the finally block ends the
    		// transaction and closes the zip, which stays on disk.
    		zip.close();
    		
    		new File(path).delete();
    	} catch (Exception e) {
    		Log.d(TAG,
    				"processAudioZip: Exception: " + e.toString());
    		e.printStackTrace();
    	} finally {
    		// Ends the transaction on every path; it is marked successful only when the loop
    		// finished.
    		if (conn != null) conn.endTransaction();
    		try {
    			if (zip != null) zip.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		Log.d(TAG,
    				"processAudioZip: Audio download complete");
    		// Sent after success and failure alike, so listeners always see the progress end.
    		Conn.sendClose();
    	}
    }
}
