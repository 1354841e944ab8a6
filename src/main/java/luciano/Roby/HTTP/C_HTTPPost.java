/*
 * Sends a map of name/value pairs as a URL-encoded form body to a PHP script under the shared
 * server name and keeps the reply text. Call execute, then read getAnswer on success or
 * getErrorCode on failure. The codes are 0 for none, 1 for encoding failure, 2 for connection or
 * read failure and 3 for failure to close the reader.
 */
package luciano.Roby.HTTP;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import luciano.Roby.Common.C_Log;

public class C_HTTPPost 
{
	private String m_ScriptPHP;
	private Map<String, String> m_PostList;
	private String m_Answer;
	/**
	 * Set to 0 only in the constructor, so a repeated execute keeps any earlier code unless a new
	 * failure overwrites it.
	 */
	private int m_ErrorCode;
	
	private final String k_ServerNameAruba	   = "http://www.server-one.example";
	private final String k_ServerNameIdeapad    = "http://192.168.1.6";
	private final String k_ServerName  		   = C_HTTPURLPost.k_ServerName;
	
	private final String k_Tag = "lapTracker.httpPost";
	
	//---------------------------------------------------------------------------------------------
	
	public C_HTTPPost( String p_ScriptPHP, HashMap<String, String> p_PostList ) 
	{
		m_ScriptPHP = p_ScriptPHP;
		m_PostList  = p_PostList;
		m_ErrorCode = 0;
	}
	
	//---------------------------------------------------------------------------------------------

	public boolean execute()
	{
		boolean l_Status = false;
		
		// Built as name=value pairs, each followed by "&": {"lap":"3 a"} gives "lap=3+a&". An
		// empty map sends an empty body.
		String l_NameVal = "";
		
		try 
		{
			for ( Map.Entry<String, String> i_Elem : m_PostList.entrySet() ) 
			{
				String i_Name = i_Elem.getKey();
				String i_Value = i_Elem.getValue();
	
				// URLEncode GETable string by java.net.URLEncoder.encode via UTF-8 encoding
				l_NameVal += URLEncoder.encode( i_Name, "UTF-8" ) + "=" + URLEncoder.encode( i_Value, "UTF-8" ) + "&";
			}
		}
		catch (UnsupportedEncodingException e)
		{
			m_ErrorCode = 1;
			return l_Status;
		};
		
		BufferedReader reader = null;
		
		try 
		{
			// Defined URL
			String l_FullPhpScriptPath = k_ServerName + "/Common/PHP/" + m_ScriptPHP;
			URL url = new URL( l_FullPhpScriptPath );
	
			// Send POST data request
			URLConnection conn = url.openConnection();
			
			// Enabling output makes an HTTP connection send the request as a POST carrying the
			// body written next.
			conn.setDoOutput( true );
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write( l_NameVal );
			wr.flush();
	
			// Get the server response
			reader = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
			
			StringBuilder sb = new StringBuilder();
			String line = null;
			
			// Read Server Response
			while ( (line = reader.readLine()) != null ) 
			{
				// Append server response in string
				sb.append(line + "\n");
			}
		
			// Append Server Response To Variable
			m_Answer = sb.toString();
			C_Log.i( k_Tag, m_Answer );
			l_Status = true;
		}
		catch (Exception ex)
		{
			// The finally block still runs after this return and closes the reader if it was
			// opened.
			m_ErrorCode = 2;
			return l_Status;
		}
		finally
		{
			
			try
			{
				// reader stays null when the connection could not be opened
				if ( reader != null )
				{
					reader.close();
				}
			}
			catch (Exception ex) 
			{
				// A close failure sets code 3 (replacing a code of 2) and returns l_Status as it
				// stands, so a reply that was fully read still gives true.
				m_ErrorCode = 3;
				return l_Status;
			}
		}
		
		return l_Status;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public String getAnswer()
	{
		return m_Answer;
	}
	
	//---------------------------------------------------------------------------------------------
	
	public int getErrorCode()
	{
		return m_ErrorCode; 
	}
}
