/*
 * Copies one file from the app's assets to a path under the external storage root. It returns true
 * only when the whole copy finished, and false on any open, create or I/O failure.
 */
package luciano.Roby.Common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class C_Asset {

	@SuppressWarnings( "resource" )
	public static boolean copyFileFromTo( Context i_Context, String i_Source, String i_Destination ) {

		InputStream in = null;
		OutputStream out = null;
		
		try {
			
			in = i_Context.getAssets().open( i_Source );
			
		} catch( IOException e ) {
			
			return false;
		}

		// i_Destination is relative to the external storage root; its parent folders are not
		// created here.
		File outFile = new File( Environment.getExternalStorageDirectory() + "/" + i_Destination );

		// Create the file if it is not there
		try {
			
			// createNewFile returns false without error when the file exists; the FileOutputStream
			// below then truncates and overwrites it.
			outFile.createNewFile();
			
		} catch( IOException e ) {

			try { in.close(); } catch( IOException e2 ) { }
			return false;
			
		}

		// Create the output stream
		try {
			
			out = new FileOutputStream( outFile );
			
		} catch( FileNotFoundException e ) {
			
			try { in.close(); } catch( IOException e2 ) { }
			return false;
			
		}

		// Copy the file
		int read;
		// Copies in 1 KB chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[1024];
		try {
			
			while( ( read = in.read( buffer ) ) != -1 ) {
				out.write( buffer, 0, read );
			}
			
			in.close();

			out.flush();
			try {
				out.close();
			} catch( IOException e ) {
				
			}
			
		} catch( IOException e ) {
			
			return false;
			
		}

		return true;
	}
	
}
