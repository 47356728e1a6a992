/*
 * Builds the HTML page of a browser-based file manager for one folder under the storage root. The
 * page has a breadcrumb trail, a back link, a table of subfolders and files with sizes and
 * actions, storage statistics and a five-slot upload form. The constructor reads storage
 * statistics and splits the target path into breadcrumb parts up front, so the page shows values
 * from construction time. getDisplayHTML wraps the writing in an EntityTemplate, so the page is
 * only produced when that entity is written out. The listing goes through isInsideBase and
 * getFiles, and folder sizes come from dirSize, which adds into the shared size field.
 */
package com.valrenor.essential_tools_lite;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

public class HTMLDisplay {
	private Context context;
	/**
	 * Sizes are whole megabytes, computed in long arithmetic before being stored as float; the two
	 * percentages are the available share, truncated to an int.
	 */
	private float intTotalSize;
	private float intAvailSize;
	private float extTotalSize;
	private float extAvailSize;
	private int intPercent;
	private int extPercent;
	/**
	 * Absolute storage root. targetPath is the folder relative to it, with a leading slash such as
	 * "/Music/Rock", and listed entry links are canonical paths with this root removed.
	 */
	private String SD_CARD_PATH;
	private String targetPath;
	/**
	 * pathDir and nameDir are parallel and filled by getPathStructure: entry q of nameDir is a
	 * breadcrumb label and pathDir.get(q) is its link.
	 */
	private ArrayList<String> pathDir;
	private String nameDir[];
	/**
	 * Running byte total shared with dirSize; it must be set to zero before each folder is
	 * measured, because dirSize only adds to it.
	 */
	long size = 0;
	public HTMLDisplay(Context context, String SD_CARD_PATH, String targetPath) {
		this.context = context;
		this.SD_CARD_PATH = SD_CARD_PATH;
		this.targetPath = targetPath;
		// pathDir must exist before getPathStructure runs, since that method appends to it.
		this.pathDir = new ArrayList<String>();
		getMemoryStats();
		getPathStructure();
	}

	/**
	 * Measures the external storage directory and the data directory the same way. Example:
	 * 3,000,000 blocks of 4096 bytes give 12,288,000,000 bytes, which the long divisions reduce to
	 * 11718 MB, dropping the .75. If a total is 0, the float division gives NaN and the int cast
	 * turns the percent into 0.
	 */
	private void getMemoryStats() {
		File path1 = Environment.getExternalStorageDirectory(); 
		StatFs stat = new StatFs(path1.getPath()); 
		long blockSize = stat.getBlockSize(); 
		long totalBlocks = stat.getBlockCount(); 
		long availableBlocks = stat.getAvailableBlocks(); 
		extTotalSize = (totalBlocks*blockSize)/1024/1024;
		extAvailSize = (availableBlocks*blockSize)/1024/1024;
		extPercent = (int)((extAvailSize/extTotalSize)*100);
		File path2 = Environment.getDataDirectory(); 
		stat = new StatFs(path2.getPath()); 
		blockSize = stat.getBlockSize(); 
		totalBlocks = stat.getBlockCount(); 
		availableBlocks = stat.getAvailableBlocks(); 
		intTotalSize = (totalBlocks*blockSize)/1024/1024; 
		intAvailSize = (availableBlocks*blockSize)/1024/1024; 
		intPercent = (int)((intAvailSize/intTotalSize)*100);
	}

	/**
	 * Returns an entity whose ContentProducer writes the whole page as UTF-8 each time the entity
	 * is written; fields such as size are read and changed at that time, not here.
	 */
	public EntityTemplate getDisplayHTML(){
		EntityTemplate body = new EntityTemplate(new ContentProducer() {
			public void writeTo(final OutputStream outstream) throws IOException {
				OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
				// Icon and image URLs are built under /<app name>/Wifi/, the same folder name that
				// getFiles hides from listings.
				writer.write("<html><head><link rel=\"shortcut icon\" href=\"/"+ context.getResources().getString(R.string.app_name) +"/Wifi/shortcut.png\" />");
				writer.write("<title>"+ context.getResources().getString(R.string.app_name) + "</title>");
				writer.write("<style type=\"text/css\">" +
						"table.stats{" +
						"text-align: center; " +
						"font-family: Verdana, Geneva, Arial, Helvetica, sans-serif ;" +
						" font-weight: normal;" +
						" font-size: 11px;" +
						" color: #fff;" +
						" background-color: #666;" +
						" border: 0px;" +
						" border-collapse: collapse;" +
						" border-spacing: 0px;" +
						"} " +
						"table.stats td{" +
						"background-color: #CCC; " +
						"color: #000;" +
						" text-align: center; " +
						"padding: 4px;" +
						" text-align: center;" +
						"border: 1px #fff solid;" +
						"} " +
						"table.stats td.hed{" +
						"background-color: #666;" +
						"color: #fff;" +
						"padding: 4px;" +
						"text-align: center;" +
						"border-bottom: 2px #fff solid;" +
						"font-size: 12px;" +
						"font-weight: bold;" +
						"}" +
						"a {font-family : Arial; Font-size : 12px; text-decoration : none; color:#632a2a}" +
						"a:hover {color : #000000} " +
						"table.stats tr:hover th[scope=row], table.stats tr:hover td{" +
						"background-color: #999;" +
						"color: #ccc;" +
						"}" +
						" h5{" +
						"font-family: Calibri, \"Comic Sans MS\", Verdana;" +
						"	color: navy;" +
						"}" +
						"</style>"
				);
				writer.write("<script language=\"javascript\">");
				// add appends an input named after its type to the fileBar element.
				// clearFileInputField empties a file input by rewriting its container's HTML,
				// which recreates the input with no selection.
				writer.write("function add(type) { var element = document.createElement(\"input\"); element.setAttribute(\"type\", type); element.setAttribute(\"value\", type); element.setAttribute(\"name\", type); var foo = document.getElementById(\"fileBar\"); foo.appendChild(element);var element1 = document.createElement(\"br\");foo.appendChild(element1);}");
				writer.write("function clearFileInputField(tagId){document.getElementById(tagId).innerHTML = document.getElementById(tagId).innerHTML;}");
				writer.write("</script>");
				writer.write("</head><body><div align=\"center\">");
				writer.write("<table width=\"100%\">");
				// Directory / File List 
				writer.write("<tr><td colspan=\"2\"><img src=\"/"+ context.getResources().getString(R.string.app_name) +"/Wifi/logo.png\" /></td></tr>");
				writer.write("<tr>");
				writer.write("<td style=\"vertical-align:top\">");
				writer.write("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
				writer.write("<tr>");
				writer.write("<table class=\"stats\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
				writer.write("<tr>");
				writer.write("<td style=\"text-align:left;\" colspan=\"5\">");
				// Breadcrumb: for targetPath "/Music/Rock" this writes /sdcard, /Music and /Rock,
				// linking to "/", "/Music" and "/Music/Rock".
				for (int q = 0; q < nameDir.length; q++) {
					writer.write("/<a href=\"" + TextUtils.htmlEncode(pathDir.get(q)) + "\">" + TextUtils.htmlEncode(nameDir[q]) +"</a>");
				}
				writer.write("</td>");
				writer.write("</tr>");
				writer.write("<tr>");
				writer.write("<td style=\"text-align:left;\" colspan=\"5\">");
				writer.write("<a href=\"" + TextUtils.htmlEncode(getBackPath()) + "\">Back</a>");
				writer.write("</td>");
				writer.write("</tr>");
				writer.write("<tr>");
				writer.write("<th scope=\"col\" colspan=\"2\" class=\"hed\">Directory/File</td>");
				writer.write("<th scope=\"col\" class=\"hed\">Type</td>");
				writer.write("<th scope=\"col\" class=\"hed\">Size</td>");
				writer.write("<th scope=\"col\" class=\"hed\">Action</td>");
				writer.write("</tr>");
				// A target that canonicalizes to outside the storage root, for example through
				// "..", is treated as empty and shows No Records Found instead of its contents.
				ArrayList<File> fileNames = isInsideBase(new File(SD_CARD_PATH + targetPath + "/"))
						? getFiles(SD_CARD_PATH + targetPath + "/") : new ArrayList<File>();
				String ext = "";
				if(fileNames.size() > 0){
					for (File name : fileNames) {
						// The link path is the canonical path with every occurrence of
						// SD_CARD_PATH removed. With root "/sdcard", "/sdcard/Music/a.mp3" becomes
						// "/Music/a.mp3".
						String path = name.getCanonicalPath().replace(SD_CARD_PATH,"");
						writer.write("<tr scope=\"row\">");
						writer.write("<td>");
						// Folders show "-" as their type. Files use the text from the last dot,
						// dot included, or an empty string when the name has no dot.
						if(name.isDirectory()){
							ext = "-";
							writer.write("<img src=\"/"+ context.getResources().getString(R.string.app_name) +"/Wifi/dir.png\" />");
						}else{
							ext = "";
							if (name.getName().contains(".")) {
								ext = name.getName().substring(name.getName().lastIndexOf("."), name.getName().length());
							}
							// Extension tests ignore case, so ".MP3" gets the music icon; anything
							// unmatched gets the unidentified icon.
							if (ext.equalsIgnoreCase(".wav")||ext.equalsIgnoreCase(".mp3")) {
								writer.write("<img src=\"/"+ context.getResources().getString(R.string.app_name) +"/Wifi/music.png\" />");
							}
							else if (ext.equalsIgnoreCase(".3gp")||ext.equalsIgnoreCase(".avi")||ext.equalsIgnoreCase(".mp4")||ext.equalsIgnoreCase(".mpg")||ext.equalsIgnoreCase(".wma")) {
								writer.write("<img src=\"/"+ context.getResources().getString(R.string.app_name) +"/Wifi/video.png\" />");
							}
							else if (ext.equalsIgnoreCase(".txt")) {
								writer.write("<img src=\"/"+ context.getResources().getString(R.string.app_name) +"/Wifi/text.png\" />");
							}
							else if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".gif")) {
								writer.write("<img src=\"/"+ context.getResources().getString(R.string.app_name) +"/Wifi/img.png\" />");
							}
							else if (ext.equalsIgnoreCase(".pdf")) {
								writer.write("<img src=\"/"+ context.getResources().getString(R.string.app_name) +"/Wifi/pdf.png\" />");
							}
							else{
								writer.write("<img src=\"/"+ context.getResources().getString(R.string.app_name) +"/Wifi/unidentified.png\" />");
							}
						}
						writer.write("</td>");
						writer.write("<td style=\"text-align:left;\"><a href=\"" + 
								TextUtils.htmlEncode(path) + "\">" + TextUtils.htmlEncode(name.getName()) + "</a></td>");
						writer.write("<td>" + TextUtils.htmlEncode(ext) + "</td>");
						if (name.isDirectory()) {
							// Reset before each folder because dirSize only adds to the shared
							// total. Sizes are whole kilobytes by integer division, so a 1500-byte
							// file shows 1 kb.
							size = 0;
							dirSize(name.getCanonicalPath());
							writer.write("<td>" + size/1024 + "kb</td>");
						}else{
							writer.write("<td>" + name.length()/1024 + " kb</td>");
						}
						if(name.isDirectory()){
							// Folders get a View link and a Zip link that puts /zip before the
							// same relative path.
							writer.write("<td><a href=\"" + TextUtils.htmlEncode(path) + "\">View</a> | <a href=\"/zip" + TextUtils.htmlEncode(path) + "\">Zip</a></td>");
						}else{
							// Each file row carries its own text/plain POST form whose hidden
							// delete field holds the file's relative path; with no action set, it
							// posts to the current page URL.
							writer.write("<td><form enctype=\"text/plain\" method=\"POST\"><a href=\"" + TextUtils.htmlEncode(path) + "\">Download</a> | <input type=\"submit\"  style=\"background-color:#ccc;border:thin;color:#632a2a;\" value=\"delete\"><input type=\"hidden\" value=\"" + TextUtils.htmlEncode(path) + "\" name=\"delete\"></form></td>");
						}
						writer.write("</tr>");
					}
				}else{
					writer.write("<tr><td colspan=\"5\">No Records Found</td></tr>");
				}
				writer.write("</table>");
				writer.write("</td>");
				writer.write("<td width=\"30%\" align=\"left\" style=\"vertical-align:top\">");
				// Memory Stats Info
				writer.write("<fieldset id=\"field1\"><legend><font face=\"Calibri, Comic Sans MS, Verdana\">Storage</font></legend>");
				writer.write("<table class=\"stats\" cellspacing=\"0\">");
				writer.write("<tr>");
				writer.write("<td class=\"hed\"><b>Storage Memory Statistics</b></td>");
				writer.write("<td class=\"hed\"><b>Avaliable/Total (Mb)</b></td>");
				writer.write("</tr>");
				writer.write("<tr>");
				writer.write("<td><b>External Memory</b></td>");
				// Shows the values read in the constructor, as available/total MB followed by the
				// available percent.
				writer.write("<td>" + String.valueOf(extAvailSize) + "/" + String.valueOf(extTotalSize)+ " - " + extPercent + "%" + "</td>");
				writer.write("</tr>");
				writer.write("<tr>");
				writer.write("<td><b>Internal Memory</b></td>");
				writer.write("<td>" + String.valueOf(intAvailSize) + "/" + String.valueOf(intTotalSize)+ " - " + intPercent + "%" + "</td>");
				writer.write("</tr>");
				writer.write("</table><br/><br/>");
				writer.write("</fieldset>");
				writer.write("<div style=\"overflow:auto;\" align=\"left\">");
				// Upload files option
				writer.write("<form enctype=\"multipart/form-data\" name=\"form1\" method=\"POST\">");
				writer.write("<fieldset id=\"field1\"><legend><font face=\"Calibri, Comic Sans MS, Verdana\">Upload Files</font></legend>");
				writer.write("<table>");
				writer.write("<tr><td>");
				writer.write("<div id=\"uploadFile_div\"><input type=\"file\" name=\"file\" id=\"file\" /></div>");
				writer.write("</td><td align=\"left\">");
				writer.write("<a onclick=\"clearFileInputField('uploadFile_div')\" href=\"#\">Clear</a>");
				writer.write("</td></tr>");
				writer.write("<tr><td>");
				writer.write("<div id=\"uploadFile_div1\"><input type=\"file\" name=\"file1\" id=\"file1\" /></div>");
				writer.write("</td><td align=\"left\">");
				writer.write("<a onclick=\"clearFileInputField('uploadFile_div1')\" href=\"#\">Clear</a>");
				writer.write("</td></tr>");
				writer.write("<tr><td>");
				writer.write("<div id=\"uploadFile_div2\"><input type=\"file\" name=\"file2\" id=\"file2\" /></div>");
				writer.write("</td><td align=\"left\">");
				writer.write("<a onclick=\"clearFileInputField('uploadFile_div2')\" href=\"#\">Clear</a>");
				writer.write("</td></tr>");
				writer.write("<tr><td>");
				writer.write("<div id=\"uploadFile_div3\"><input type=\"file\" name=\"file3\" id=\"file3\" /></div>");
				writer.write("</td><td align=\"left\">");
				writer.write("<a onclick=\"clearFileInputField('uploadFile_div3')\" href=\"#\">Clear</a>");
				writer.write("</td></tr>");
				writer.write("<tr><td>");
				writer.write("<div id=\"uploadFile_div4\"><input type=\"file\" name=\"file4\" id=\"file4\" /></div>");
				writer.write("</td><td align=\"left\">");
				writer.write("<a onclick=\"clearFileInputField('uploadFile_div4')\" href=\"#\">Clear</a>");
				writer.write("</td></tr>");
				writer.write("<tr>");
				writer.write("<td colspan=\"2\">");
				writer.write("<input type=\"submit\" value=\"Upload\"/>");
				writer.write("</td></tr></table>");
				writer.write("</fieldset>");
				writer.write("</form>");
				writer.write("<h5><font color=\"#FF0000\">*</font> To open the downloaded zip file<br/>right click on the file -> Open with any zip utility <br/>or<br/> add \".zip\" extention at the end of file name.<br/><br/>Do not put your issues in comments section, we cannot respond.<br/>Instead mail us at <a href=\"mailto:contact@vendor.example\">contact@vendor.example</a></h5>");
				writer.write("</div>");
				writer.write("</td></tr>");
				writer.write("<tr>");
				writer.write("<td style=\"text-align:center;\" colspan=\"2\">");
				writer.write("<a href=\"http://www.vendor.example\" style=\"color: #F79646;\" target=\"_blank\">Home</a>");
				writer.write("</td>");
				writer.write("</tr>");
				writer.write("<tr>");
				writer.write("<td style=\"text-align:center;font-size: 11px;color: #6D6D6D;\" colspan=\"2\">");
				writer.write("&copy; 2011 Sample Vendor");
				writer.write("</td>");
				writer.write("</tr>");
				writer.write("</table>");
				writer.write("</div></body></html>");
				// Flush pushes the buffered UTF-8 output to the stream; the writer is not closed,
				// so the stream stays open for the caller.
				writer.flush();
			}
		});
		return body;
	}

	/**
	 * Compares canonical paths, so ".." and symlinks are resolved first, and an empty root means
	 * the filesystem root. The separator-ended prefix keeps "/sdcard2/x" from passing for root
	 * "/sdcard", while the root itself matches by equality.
	 */
	private boolean isInsideBase(File dir) throws IOException {
		String base = new File(SD_CARD_PATH.length() == 0 ? File.separator : SD_CARD_PATH).getCanonicalPath();
		String target = dir.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Adds the length of every file below dirPath into size, descending through getFiles, so
	 * folders that getFiles hides are not counted. Any exception ends the walk silently and leaves
	 * a partial total.
	 */
	private void dirSize(String dirPath) {
		try {
			ArrayList<File> directory = getFiles(dirPath);
			for (File dir : directory) {
				if (dir.isDirectory()) {
					dirSize(dir.getCanonicalPath());
				}else{
					size = size + dir.length();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns subfolders first, then files, each group in listFiles order; folders named like the
	 * app or .android_secure are left out. An unreadable folder, a plain file or an empty folder
	 * yields an empty list.
	 */
	private ArrayList<File> getFiles(String path) {
		ArrayList<File> fileNamesArray = new ArrayList<File>();
		ArrayList<File> dirNamesArray = new ArrayList<File>();
		File fileNames = new File(path);
		// list gives null for a folder that cannot be read or a file, which lists nothing.
		if(fileNames.list() != null && fileNames.list().length > 0){
			for (File file : fileNames.listFiles()) {
				if (file.isDirectory()) {
					if (!file.getName().equals(context.getResources().getString(R.string.app_name)) && !file.getName().equals(".android_secure")) {
						dirNamesArray.add(file);
					}
				}
				else{
					fileNamesArray.add(file);
				}
			}
			for (int i = 0; i < fileNamesArray.size(); i++) {
				dirNamesArray.add(fileNamesArray.get(i));
			}
			return dirNamesArray;
		}
		else{
			return dirNamesArray;
		}
	}

	/**
	 * Drops the last path segment: "/Music/Rock" splits into three parts and gives "/Music", while
	 * "/Music" splits into two and gives "/", as does any shorter path.
	 */
	private String getBackPath() {
		String backpath = "/";
		String[] splitTarget = targetPath.split("/");
		if (splitTarget.length > 2) {
			backpath = targetPath.substring(0, targetPath.lastIndexOf("/"));
		}
		return backpath;
	}

	/**
	 * Splitting "/Music/Rock" yields "", "Music" and "Rock". Each pathDir entry extends the
	 * previous one, giving "", "/Music" and "/Music/Rock". The empty first part then becomes the
	 * root label sdcard, with link "/".
	 */
	private void getPathStructure() {
		nameDir = targetPath.split("/");
		pathDir.add("");
		for (int i = 1; i < nameDir.length; i++) {
			pathDir.add(pathDir.get(i-1) + "/" + nameDir[i]);
		}
		// For "/", split returns no parts, so a one-slot array is made to hold the root entry.
		if(nameDir.length == 0){nameDir = new String[1];}
		pathDir.set(0, "/");
		nameDir[0] = "sdcard";
	}
}
