/*
 * Parses a multipart request once and then answers field lookups from the stored map, so
 * parseRequest must run before either getParameter. Form fields give their converted text; file
 * fields give their client file name, or in the two-argument form are saved under the upload
 * directory and give the saved path.
 */
package com.quatavel;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class FileUploadComm {
	private TreeMap items = null;

	public FileUploadComm(){
		if ( PLog.debugEnable )
			PLog.log( getClass().getName() , "FileUploadComm(), ()" );
	}
		
	/**
	 * Parts are keyed by field name, so a repeated name keeps only the last part. On failure the
	 * empty map is returned and the stored map is left as it was, null if nothing was parsed yet.
	 */
	public TreeMap parseRequest( HttpServletRequest req ){
		TreeMap tObj = new TreeMap();
		try {
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Parts too large to keep in memory are spooled to the TEMPDIR directory.
			factory.setRepository(new File(ServerConfig.getInstance().getConfigValue("TEMPDIR")));
			ServletFileUpload upload = new ServletFileUpload(factory);
			List l = upload.parseRequest(req);
			Iterator iter = l.iterator();
			
			while (iter.hasNext()) {
				FileItem i = (FileItem)iter.next();
				tObj.put(i.getFieldName(), i);
			}
			items = tObj;
		} catch (Exception e ) {
			if ( PLog.debugEnable )
				PLog.log( e, getClass().getName() , "FileUploadComm(), parseRequest()" );
		}
		
		return tObj;
	}
	
	// Get String type only
	public String getParameter( String in_name){
		String sParam = "";
		if ( PLog.debugEnable )
			PLog.log( getClass().getName() , "getParameter(), in_name=" + in_name );
		
		if ( items != null ) {
			FileItem item = (FileItem)items.get(in_name);
			if ( item != null ) {
				if (item.isFormField()) {	//Item is general data
					sParam = ORBUtil.ConvUTF8(item.getString());
				} else {					//Item is a file data
					sParam = ORBUtil.ConvUTF8(item.getName());
				}
				
				if ( sParam == null )		//Check for null value
					sParam = "";
				
				if ( PLog.debugEnable )
					PLog.log( getClass().getName() , "getParameter(),sParam=" + sParam );
			}
		} 
		return sParam;
	}
	
	// Get String type, process file type parameter as well
	public String getParameter( String in_name, String in_dir) throws Exception {
		String sParam = "";
		if ( PLog.debugEnable )
			PLog.log( getClass().getName() , "getParameter(), in_name=" + in_name );
		if ( items != null ) {
			FileItem item = (FileItem)items.get(in_name);
			if ( item != null ) {
				if (item.isFormField()) {	//Item is general data
					sParam = ORBUtil.ConvUTF8(item.getString());
					if ( PLog.debugEnable )
						PLog.log( getClass().getName() , "getParameter(),sParam=" + sParam );
				} else {					// Item is a file data
					// The client may send a full path; only its last segment is kept, so
					// C:\docs\a.pdf becomes a.pdf.
					sParam = ORBUtil.ConvUTF8(item.getName());
					if ( sParam != null )
						sParam = baseName(sParam);
					// An empty file or blank name writes nothing and returns the bare name;
					// otherwise the name gets the PUtil.getLocalTime() value and an underscore as
					// prefix.
					if ( sParam != null && sParam.length() > 0 && item.getSize() > 0L) {
						sParam = PUtil.getLocalTime() + "_" + sParam;
						
						String sDir = ServerConfig.getInstance().getConfigValue("FILEUPLOADDIR");
						File f = new File(PUtil.getAbsFilePathStr(sDir, in_dir));
						// mkdir creates only the last directory level, so the upload directory
						// itself must already exist.
						if ( !f.exists() )
							f.mkdir();
						
						sParam = PUtil.getAbsFilePathStr(PUtil.getAbsFilePathStr(sDir, in_dir), sParam);
					
						//Write file data to the disk
						item.write(new File(sParam));
						
						if ( PLog.debugEnable )
							PLog.log( getClass().getName() , "getParameter(),sParam=" + sParam + ", file size=" + item.getSize() );
					}
				}
				
				if ( sParam == null )		//Check null value
					sParam = "";
			}
		} 
		return sParam;
	}
	
	// Keep only the file name part of a client-supplied path
	private static String baseName( String in_name ) {
		// Both separators are checked; with neither, both lastIndexOf calls give -1 and the name
		// is returned whole.
		int idx = Math.max(in_name.lastIndexOf('/'), in_name.lastIndexOf('\\'));
		return idx >= 0 ? in_name.substring(idx + 1) : in_name;
	}
}
