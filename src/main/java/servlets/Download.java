/*
 * Sends a stored upload to the client as an attachment, for both GET and POST. The path is built
 * from FILEUPLOADDIR, an optional infoname subdirectory and the file name. The content type is
 * chosen from the extension. The file is streamed only if it exists and its canonical path lies
 * under the canonical upload directory. Otherwise, or on an exception, a Define code goes to
 * EvalError, which produces the error response.
 */
package servlets;

import com.quatavel.Define;
import com.quatavel.EvalError;
import com.quatavel.PLog;
import com.quatavel.ServerConfig;

import java.io.File;
import java.io.FileInputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends an uploaded file to the client as an attachment.
 */
public class Download extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		
		EvalError eval = new EvalError();
		
		try {
			
			// get input parameters
			String sInfoName = request.getParameter( "infoname" );
			// Missing parameters become empty strings, so the later concatenation and substring
			// never see null.
			if  ( sInfoName == null ) sInfoName = "";
			String sFileName = request.getParameter( "filename" );
			if  ( sFileName == null ) sFileName = "";
	        
			// get server configuration
			final ServerConfig serverConfig = ServerConfig.getInstance();
			String sFilePath = serverConfig.getConfigValue( "FILEUPLOADDIR" );
			final File uploadDir = new File( String.valueOf( sFilePath ) );
			// The infoname subdirectory is added only when the configured directory contains '/';
			// for example "/data/up", "a" and "x.pdf" give "/data/up/a/x.pdf".
			if ( sFilePath != null && sFilePath.indexOf('/') != -1 ) {
				sFilePath = sFilePath + "/" + sInfoName;
			}
        	sFilePath = sFilePath + "/" + sFileName;

        	// file type detection
			String sFileExt = sFileName.substring( sFileName.lastIndexOf(".") + 1 );
			String mimetype = ""; 
			if ( sFileExt.equalsIgnoreCase( "gif" ) ) {
				mimetype = "image/gif";
			} else if ( sFileExt.equalsIgnoreCase( "bmp" ) ) {
				mimetype = "image/bmp";
			} else if ( sFileExt.equalsIgnoreCase( "jpg" ) || sFileExt.equalsIgnoreCase( "jpeg" ) ) {
				mimetype = "image/jpeg";
			} else if ( sFileExt.equalsIgnoreCase( "tiff" ) ) {
				mimetype = "image/tiff";
			} else if ( sFileExt.equalsIgnoreCase( "xls" ) ) {
				mimetype = "application/vnd.ms-excel";
			} else if ( sFileExt.equalsIgnoreCase( "doc" )) {
				mimetype = "application/msword";
			} else if ( sFileExt.equalsIgnoreCase( "ppt" ) ) {
				mimetype = "application/vnd.ms-powerpoint";
			} else if ( sFileExt.equalsIgnoreCase( "pdf" ) ) {
				mimetype = "application/pdf";
			} else {
				mimetype = "application/stream";
			}
			
			if ( PLog.debugEnable) {
				PLog.log( this.getClass().getName(), "doPost(), sFilePath=" + sFilePath 
						+ ", mimeType=" + mimetype);
			}
			// get uploaded file object
			File file = new File( sFilePath );
			try { 
				// serve only files inside the upload directory
				final String uploadRoot = uploadDir.getCanonicalPath() + File.separator;
				if ( file.exists() && file.getCanonicalPath().startsWith( uploadRoot ) ) {
		            response.setContentType( mimetype );
		            // Response Header
		            response.setHeader("Content-Disposition", "attachment; filename=\"" + sFileName + "\"");
					
		            // the file is closed even when the client goes away while it is sent
		            try ( FileInputStream in = new FileInputStream( file ) ) { 
			            ServletOutputStream out = response.getOutputStream(); 
						int b; 
						while ( (b = in.read() ) != -1 ) { 
						  out.write( b ); 
						} 
						out.close();
		            }
					if ( PLog.debugEnable) {
						PLog.log( this.getClass().getName(), "doPost(), " + sFilePath + ", is downloaded." );
					}
					// Returning here keeps a successful download from reaching the error handling
					// below.
					return;
				} else {
					if ( PLog.debugEnable) {
						PLog.log( this.getClass().getName(), "doPost(), File not found: " + sFilePath );
					}
					// error handling
					eval.eval( request, response, Define.FILE_NOT_FOUND );
				}
			} catch( Exception e ) { 
				// Failures while resolving paths or streaming the file are reported as a download
				// failure.
				PLog.log( e, this.getClass().getName(), "doPost(): Exception while process downloading." );
				eval.eval( request, response, Define.DOWNLOADING_FAIL );
				return;
			} 			
		} catch( Exception e ) {
			// Earlier failures, such as reading the configuration, are reported as a posting
			// failure.
			PLog.log( e, this.getClass().getName(), "doPost(): Exception while process posting." );
			eval.eval( request, response, Define.DOWNLOAD_POSTING_FAIL );
		}
	}
}
