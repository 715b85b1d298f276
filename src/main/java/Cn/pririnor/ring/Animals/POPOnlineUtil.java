/*
 * Static helpers for an Android ringtone app. One part builds lists of MP3 entries from a
 * directory tree, newest first, and another compiles case-insensitive regex matchers. Most of the
 * code keeps a UTF-8 text bookmark file with one record per line, written as
 * <bookmark>URL|||pos|||time</bookmark>. Add, delete, replace and existence checks all match on
 * the prefix "<bookmark>"+URL+"|||". Delete and replace copy the file to a sibling
 * bookmark_tmp.txt, then swap it in with delete and rename. Further helpers write a last-read URL,
 * cut a path segment from a URL and pick a fixed storage root from the mount state.
 */
package Cn.pririnor.ring.Animals;

import android.app.Activity;
import android.os.Environment;

import com.zzbook.util.FileNameSelector;
import com.zzbook.util.OtherUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class POPOnlineUtil {
	
	private static Activity activity;
	public static final String POPRINGTONEFOLDER="/yyring/myRing/";
	public static final String POPRINGTONETMPFOLDER="/yyring/temp/";
	public static final String POPRINGTONETMPFOLDERNET="/yyring/tempnet/";
	
	public static void setActivity(Activity newActivity){
		activity = newActivity;
	}

	/**
	 * 获取指定目录下的MP3铃音
	 * @return 列表
	 */
	public static ArrayList getRings(String strDir){
		// Each entry map holds _id (ringtone icon), _artist (empty), _album (formatted size),
		// _title and _dir (canonical path); the list is returned empty when the directory is
		// missing.
		ArrayList<HashMap<String, Object>> ringlists = new ArrayList<HashMap<String, Object>>();
		File file = new File(strDir);
		if (file.exists()) {
			File[] localfiles = file
			.listFiles(new FileNameSelector("mp3", 1));
			// Sorting by sortByTime puts the newest files first, so each directory's contents are
			// listed in descending modification time.
			Arrays.sort(localfiles, new sortByTime());
			File curFile = null;
            for (int iIndex = 0; iIndex < localfiles.length; ++iIndex) {	
            	curFile = localfiles[iIndex];
                if (curFile.isFile()) {
                	try {
                		HashMap<String, Object> map = new HashMap<String, Object>();
    					map.put("_id", R.drawable.type_ringtone);
    					map.put("_artist", "");
    					map.put("_album", "Size: "+OtherUtil.FormatFileSize(curFile.length()));
    					String strname=curFile.getName();
    					// The extension is cut at the last dot and underscores become spaces, so
    					// "my_song.mp3" gives the title "my song".
    					map.put("_title", strname.substring(0, strname.lastIndexOf('.')).replaceAll("_", " "));
    					map.put("_dir", curFile.getCanonicalPath());
    					ringlists.add(map);
    				} catch (Exception e) {
    					// A failure here, such as getCanonicalPath throwing, drops only this
    					// entry, and the scan goes on.
    					e.printStackTrace();
    				}  
                }
                else{
                	try {
						// Anything returned that is not a plain file is scanned recursively, and
						// its entries are inserted at this point of the sorted order.
						ringlists.addAll(getRings(curFile.getCanonicalPath()));
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
		}	
		
		return ringlists;
	}
		
	public static Matcher RegMatch(String strContent,String strRegex){
		// The matcher is returned unstarted, so the caller drives find() or matches().
		Pattern p = Pattern.compile(strRegex,Pattern.CASE_INSENSITIVE );
		Matcher m = p.matcher(strContent);
		return m;
	}
	
	public static Matcher RegMatchSplit(String strContent,String strRegex){
		// MULTILINE lets ^ and $ match at each line break inside strContent, not only at the ends
		// of the whole text.
		Pattern p = Pattern.compile(strRegex,Pattern.MULTILINE|Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(strContent);
		return m;
	}
	
	/**
	 * Returns true at the first line containing strContent as a substring; a missing file, no
	 * match or any read error gives false.
	 */
	public static boolean bExistContent(String strbmtxt,String strContent){
		File file = new File(strbmtxt);
    	if(file.exists()){  
	        try{
	        	FileInputStream fis=new FileInputStream(file);
		        InputStreamReader isr=null;
		        BufferedReader br=null;
	            isr=new InputStreamReader(fis);
	            if(isr!=null){
	            	br=new BufferedReader(isr);
	            	if(br!=null){
	            		String strLine=null;
	            		while((strLine=br.readLine())!=null){
	            			if(strLine.contains(strContent)){
	            				br.close();
	            				return true;
	            			}  		
	            		}
	            		br.close();
	            	}	            	    
	                isr.close();
	            }
                fis.close();
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}	
    	}
	    return false;		
	}

	
	public static void addBookmark(String strbmtxt,String strURL,int iPos,String strTime){
		// A URL already present is never added again, even with a new position; replaceBookmark is
		// the path that updates it.
		if(POPOnlineUtil.bExistContent(strbmtxt, "<bookmark>"+strURL+"|||")){
			return;
		}
		File file = new File(strbmtxt);
        if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
        		
        FileOutputStream fos=null;
        try{
        	// The file is opened in append mode, so the record goes at the end, UTF-8 encoded and
        	// ending in CRLF.
        	fos=new FileOutputStream(file, true);
        	
            if(fos!=null){
            	fos.write(("<bookmark>"+strURL+"|||"+iPos+"|||"+strTime+"</bookmark>\r\n").getBytes("utf-8"));
            	fos.flush();
            	fos.close();
            }
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		try{
    			if(fos!=null){
    				fos.close();
    			}
    		}
    		catch(Exception ex){
    			ex.printStackTrace();
    		}
    	}					
	}
	
	
	public static boolean delBookmark(String strTxt,String strURL){
		FileInputStream fis=null;
		InputStreamReader isr=null;
		BufferedReader br=null;
		FileOutputStream fos=null;
		try{
			File file = new File(strTxt);
			if(!file.exists()){
				return false;
			}
	    	fis=new FileInputStream(file);
            isr=new InputStreamReader(fis);
          	br=new BufferedReader(isr);
	        		        
	        // Lines that are kept are copied to a temp file in the same directory, which later
	        // takes the original's place.
	        File outFile=new File(file.getParent()+"/bookmark_tmp.txt");  
	        fos=new FileOutputStream(outFile);
	        // bEmpty stays true when every line held the key or the file had no lines, and then
	        // the bookmark file is removed altogether below.
	        boolean bEmpty=true;
	        
	        if(br!=null){
        		String strLine=null;
        		while((strLine=br.readLine())!=null){
        			if(strLine.contains("<bookmark>"+strURL+"|||")==false){
        				fos.write((strLine+"\r\n").getBytes("utf-8"));
                		fos.flush();  
                		bEmpty=false;
        			}
        		}
        	}
	        // All streams are closed before the original is deleted and the temp file renamed over
	        // it.
	        fos.close();  
    		br.close();
            isr.close();
            fis.close();
   		
			file.delete();
			
			outFile.renameTo(file);	
			
			if(bEmpty){
				file.delete();
			}
	    }
	    catch(Exception e){
	    	try{
	    		if(fis!=null){
	    			fis.close();
	    		}
	    		if(isr!=null){
	    			isr.close();
	    		}
	    		if(br!=null){
	    			br.close();
	    		}
	    		if(fos!=null){
	    			fos.close();
	    		}
	    	}
	    	catch(Exception ex){
	    		ex.printStackTrace();
	    	}
	        return false;
	    }
		// Also true when no line matched and the file was only rewritten unchanged.
		return true;
	}

	
	public static void replaceBookmark(String strbmtxt,String strURL,int iPos,String strTime){		
		FileInputStream fis=null;
		InputStreamReader isr=null;
		BufferedReader br=null;
		FileOutputStream fos=null;
        
        try{
        	File file = new File(strbmtxt);
			if(!file.exists()){
				// A missing file is handed to addBookmark, which creates the parent directories
				// and writes the first record.
				addBookmark(strbmtxt,strURL,iPos,strTime);
			}
			else{	        	
		    	fis=new FileInputStream(file);
	            isr=new InputStreamReader(fis);
	          	br=new BufferedReader(isr);
	          	
		        File outFile=new File(file.getParent()+"/bookmark_tmp.txt");        		
		        fos=new FileOutputStream(outFile);
		        
		        if(br!=null){
	        		String strLine=null;
	        		while((strLine=br.readLine())!=null){
	        			// Every line containing the key becomes a fresh record; for example, pos
	        			// 120 gives <bookmark>URL|||120|||time</bookmark>. When nothing matches,
	        			// nothing is added.
	        			if(strLine.contains("<bookmark>"+strURL+"|||")){
	        				fos.write(("<bookmark>"+strURL+"|||"+iPos+"|||"+strTime+"</bookmark>\r\n").getBytes("utf-8"));
	                		fos.flush();
	        			}
	        			else{
	        				fos.write((strLine+"\r\n").getBytes("utf-8"));
	                		fos.flush();
	        			}	        			
	        		}
	        	}
		        fos.close();
        		br.close();
                isr.close();
                fis.close();
       		
	        file.delete();
			
			outFile.renameTo(file);
			}
	    }
	    catch(Exception e){
	    	try{
	    		if(fis!=null){
	    			fis.close();
	    		}
	    		if(isr!=null){
	    			isr.close();
	    		}
	    		if(br!=null){
	    			br.close();
	    		}
	    		if(fos!=null){
	    			fos.close();
	    		}
	    	}
	    	catch(Exception ex){
	    		ex.printStackTrace();
	    	}
	        return;			
	    }
	}
	
	public static boolean bBookmarkExist(String strbmtxt){
		File file = new File(strbmtxt);
    	if(file.exists()){  
	        try{
	        	FileInputStream fis=new FileInputStream(file);
	        	// The whole file is read at available() length in a single read, decoded as UTF-8
	        	// and checked for any <bookmark> tag; errors are swallowed and yield false.
	        	int iLen=fis.available();
	        	byte[] btBuffer=new byte[iLen];
	        	int iReaded=fis.read(btBuffer,0,iLen);
	        	fis.close();
	        	String strBuffer=new String(btBuffer,0,iReaded,"utf-8");
	        	if(strBuffer.contains("<bookmark>")){
	        		return true;
	        	}
	    	}
	    	catch(Exception e){
	    		
	    	}	
    	}
	    return false;		
	}
	
	public static void saveLastRead(String strlastbmtxt,String strURL){
		
		File file = new File(strlastbmtxt);
		// An existing file is deleted first, so the file ends up holding only this URL, with no
		// newline.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		else{
			file.delete();
		}
        		
        FileOutputStream fos=null;
        try{
        	fos=new FileOutputStream(file);
        	
            if(fos!=null){
            	fos.write(strURL.getBytes("utf-8"));
            	fos.flush();
            	fos.close();
            }
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		try{
    			if(fos!=null){
    				fos.close();
    			}
    		}
    		catch(Exception ex){
    			ex.printStackTrace();
    		}
    	}	

	}
	
	/**
	 * 根据完整URL，获取相对路径（倒数第三级路径段）
	 * @param strurl URL
	 * @return 相对路径
	 */
	public static String getRelativePath(String strurl){
		
		int iReverseLevel = 3;
		
		String[] splitURL = strurl.split("/");
		String strCurBookRelativePath = splitURL[splitURL.length-iReverseLevel];
		return strCurBookRelativePath;
		
	}
	
	
	public static String getRootPath(){
		String strRoot="";
		// Only the mount state is checked, and each branch returns a fixed absolute path ending in
		// a slash.
		if (Environment.getExternalStorageState().equals(
		Environment.MEDIA_MOUNTED)) {
			strRoot="/sdcard/yyring/myRing/";
		}
		else{
			strRoot="/data/yyring/myRing/";
		}
		
		return strRoot;
	}
	
	
static class sortByTime implements Comparator<File> {
		
		public int compare(File f1,File f2) {
			// Long.compare with the arguments reversed sorts newest first and avoids the overflow
			// that subtracting two long timestamps into an int could cause.
			return Long.compare(f2.lastModified(), f1.lastModified());
		}
	}
}
