/*
 * Uploads one file together with text fields as a multipart/form-data POST to a PHP script under
 * the shared server name. Build it with the script name, the fields, the file path and the form
 * field name, then call execute and, if that returns true, read the server's reply with getAnswer.
 * execute writes the file part first, then one part per map entry, then the closing boundary, and
 * finally reads the response.
 */
package luciano.Roby.HTTP;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class C_FromStackOverflow 
{
	/**
	 * Stays null until an execute succeeds; it then holds the response lines joined with no
	 * separators.
	 */
	String m_Answer;

	private final String k_Tag = "LapTracker";

	private Map<String, String> 	m_PostList;
	private String					m_ScriptPHP;
	private String 					m_FullFilePath;
	private String 					m_FileField;

	public C_FromStackOverflow( String p_ScriptPHP, Map<String, String> p_PostList, String p_FileFullPath, String p_FileField ) 
	{
		// For example, "upload.php" gives k_ServerName + "/Common/PHP/upload.php".
		m_ScriptPHP = C_HTTPURLPost.k_ServerName + "/Common/PHP/" + p_ScriptPHP;
		
		m_PostList		= p_PostList;
		m_FullFilePath 	= p_FileFullPath;
		m_FileField		= p_FileField;
	}
	
	public boolean execute()
	{
		boolean l_Status = false;

		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// The current time in milliseconds between runs of asterisks makes a boundary that differs
		// between calls; it must not occur inside the file or field content.
		String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		// Chunks are capped at 1,048,576 bytes (1 MiB).
		int maxBufferSize = 1*1024*1024;

		// The last path segment becomes the upload filename: "/sdcard/laps/a.txt" splits into "",
		// "sdcard", "laps", "a.txt", so idx is 3 and the name is "a.txt"; a path with no slash is
		// used whole.
		String [] q = m_FullFilePath.split("/");
		int idx = q.length - 1;

		try
		{
			File file = new File( m_FullFilePath );

			FileInputStream fileInputStream = new FileInputStream(file );

			URL url = new URL( m_ScriptPHP );
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();

			connection.setDoInput(true);//Allow Inputs
			connection.setDoOutput(true);//Allow Outputs
			connection.setUseCaches(false);//Don't use a cached Copy
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

			//Create a new output stream and write data
			DataOutputStream dataOutputStream = new DataOutputStream( connection.getOutputStream() );
			
			// The part header is the boundary line, then the disposition, type and encoding lines,
			// then the blank line that comes before the file bytes.
			dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
			dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + m_FileField +"\"; filename=\"" + q[idx] + "\"" + lineEnd);
			dataOutputStream.writeBytes("Content-Type: " + "text/plain" + lineEnd);
			dataOutputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
			dataOutputStream.writeBytes(lineEnd);
			
			//Read file
		    bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
		    buffer = new byte[bufferSize];

		    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
		    while (bytesRead > 0)
		    {
		    	dataOutputStream.write(buffer, 0, bufferSize);
		    	bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
		    	bytesRead = fileInputStream.read(buffer, 0, bufferSize);
		    }
			// This CRLF ends the file data before the next boundary.
			dataOutputStream.writeBytes(lineEnd);      
			
			
			// Each map entry becomes its own text part, in the map's key iteration order;
			// writeBytes keeps only the low eight bits of each char.
			for ( String i_Key : m_PostList.keySet() ) 
			{
			    String val = m_PostList.get(i_Key);
			    
				dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
				dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + i_Key+"\"" + lineEnd);
				dataOutputStream.writeBytes("Content-Type: " + "text/plain" + lineEnd);
				dataOutputStream.writeBytes(lineEnd);
				dataOutputStream.writeBytes(val);
				dataOutputStream.writeBytes(lineEnd);
				
			}
			
			// The closing delimiter is the boundary with "--" added after it.
			dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

			//Responses from the server
			int serverResponseCode = connection.getResponseCode();
			// getResponseCode sends the request and waits for the status; any status other than
			// 200 returns false and leaves m_Answer unchanged.
			if ( HttpURLConnection.HTTP_OK != serverResponseCode )
			{
				return false;
			}
		    
		    InputStream responseStream = connection.getInputStream();
		    m_Answer = convertStreamToString(responseStream);

			//close streams
			fileInputStream.close();
			responseStream.close();
			dataOutputStream.flush();
			dataOutputStream.close();
			
			l_Status = true;
		}
		catch( Exception e ) 
		{
			// Any exception, such as a missing file or a network error, is logged here and the
			// method returns false.
			Log.e( k_Tag, e.toString() );
		}
		
		return l_Status;
	}
	
	public String getAnswer()
	{
		return m_Answer;
	}
	
	//----------------------------------------------------------------------------------------------------

	private String convertStreamToString(InputStream is) 
	{
	    /*
	     * To convert the InputStream to String we use the BufferedReader.readLine()
	     * method. We iterate until the BufferedReader return null which means
	     * there's no more data to read. Each line will appended to a StringBuilder
	     * and returned as String.
	     */
	    BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    try 
	    {
	        while( (line = reader.readLine()) != null ) 
	        {
	            // readLine strips line terminators, so a reply with several lines is joined into
	            // one string.
	            sb.append( line );
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally 
	    {
	        try 
	        {
	            // The stream is closed here, even if reading fails; after a read error the text
	            // gathered so far is returned.
	            is.close();
	        } catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}	
}
