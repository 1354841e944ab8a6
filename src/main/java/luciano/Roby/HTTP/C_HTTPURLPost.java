/*
 * Sends form values to a PHP script on a configured server and keeps the server's answer and an
 * error code for the caller. execute() first checks for an active network, then picks one of two
 * paths: post() sends the values URL-encoded, and sendSession() uploads one file plus the same
 * values as multipart form data. Both paths read the reply as JSON and store its text, its
 * "m_ErrorDescription" and, for uploads, its "m_ErrorCode" in the instance fields. Callers
 * construct an instance, call execute() once, then read getAnswer(), getErrorCode() and
 * getErrorString(), which only reflect the last execute() call.
 */
package luciano.Roby.HTTP;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import luciano.Roby.Common.C_Log;
import luciano.Roby.commonLibrary.R;

import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************
 * CLASS C_HTTPURLPost. POST THE INPUT VALUES.
 */
public class C_HTTPURLPost
{
	// Constants
	public static final String k_ServerNameAruba = "http://www.server-one.example";
	public static final String k_ServerNameIdeapad = "http://192.168.1.6";
	/**
	 * Every request URL is built from this static, non-final value, so reassigning it changes the
	 * host for all later requests from every instance.
	 */
	public static String k_ServerName = k_ServerNameIdeapad;
	private final String k_Tag = "LapTracker";

	// General definitions
	public static final int k_ErrorNone                   =    0;  /* Internal errors */
	/**
	 * This class never assigns the codes from -1 to -17 itself; m_ErrorCode can only hold them
	 * when sendSession() copies them from the server's JSON answer.
	 */
	public static final int k_ErrorInvalidCallParamaters  =   -1;
	public static final int k_ErrorCannotConnectToDB      =   -2;
	public static final int k_ErrorQueryFailed            =   -3;
	public static final int k_ErrorCannotConnectDB        =   -4;
	public static final int k_ErrorDBQuery                =   -5;
	public static final int k_ErrorCannotSelectDB         =   -6;
	public static final int k_ErrorUserNameAlreadyExisting=   -7;
	public static final int k_ErrorCreatingAccount        =   -8;
	public static final int k_ErrorCreatingTrack          =   -9;
	public static final int k_ErrorCreatingQuickSession   =  -10;
	public static final int k_ErrorAccountNonExisting     =  -11;
	public static final int k_ErrorCannotWriteSessionFile =  -12; /* Session Transfer errors */
	public static final int k_ErrorSessionAlreadyStored   =  -13;
	public static final int k_ErrorCannotCreateFolder     =  -14;
	public static final int k_ErrorTooManyAccounts        =  -15;
	public static final int k_ErrorQuickSessionNonExisting=  -16;
	public static final int k_ErrorTracksNonExisting      =  -17;

	/**
	 * Codes from -1000 down are set locally by this class when a network, stream, encoding or
	 * parsing step fails.
	 */
	public static final int k_ErrorNoConnection           = -1000;  /* HTTP and File errors */
	public static final int k_ErrorNoResponseCode         = -1001;
	public static final int k_ErrorFileManagement         = -1002;
	public static final int k_ErrorURLEncoding            = -1003;
	public static final int k_ErrorHTTPConnection         = -1004;
	public static final int k_ErrorJSONParsing            = -1005;
	public static final int k_ErrorCannotOpenStreamWriter = -1006;
	public static final int k_ErrorCannotOpenURLConnection= -1007;
	public static final int k_ErrorCannotGetServerResponse= -1008;
	public static final int k_ErrorCannotFindInputFile    = -1009;
	public static final int k_ErrorProtocolException      = -1010;
	public static final int k_ErrorCannotWriteOutputStream= -1011;
	public static final int k_ErrorNoResponse             = -1012;

	// Fields
	private Map<String, String> m_PostList;
	/**
	 * Script file name appended to k_ServerName + "/Common/PHP/" to form the request URL.
	 */
	private String m_ScriptPHP;
	private Context m_Context;
	/**
	 * Starts at k_ErrorNone and is overwritten by whichever step of execute() fails first, or by
	 * the server's code after a successful upload.
	 */
	private int m_ErrorCode;
	/**
	 * Local path of the file to upload; its last "/" segment becomes the multipart filename.
	 */
	private String m_FullFilePath;
	/**
	 * Empty means a plain POST; any other value selects the upload path and is used as the form
	 * field name of the file part.
	 */
	private String m_FileName;
	/**
	 * Raw reply text; post() keeps line breaks as "\n", while sendSession() joins the lines with
	 * no separator.
	 */
	private String m_Answer;
	/**
	 * Only sendSession() fills this parsed form of the reply.
	 */
	private JSONObject m_JSONAnswer;
	private String m_ErrorDescription;

	/******************************************************************************
	 * using: execute a POST if the file name and file path are empty
	 *        "send file" in case a file name and file path are not empty
	 * in:    none
	 * out:   return value:
	 *            true in case of ok
	 *            false in case of nok
	 */
	public boolean execute()
	{
		// Clears any code left by an earlier call so a success reports k_ErrorNone.
		m_ErrorCode = k_ErrorNone;

		if (!connectedToInternet())
		{
			m_ErrorCode = k_ErrorNoConnection;
			return(false);
		}

		// The first constructor always sets the file name to "", so it always takes the post()
		// path.
		if (m_FileName.isEmpty())
			return(post());
		else
			return(sendSession());
	}

	/******************************************************************************
	 * using: return the answer from the server
	 * in:    none
	 * out:   answer from server
	 */
	public String getAnswer()
	{
		return(m_Answer);
	}

	/******************************************************************************
	 * using: return the internal POST error
	 * in:    none
	 * out:   error code
	 */
	public int getErrorCode()
	{
		return(m_ErrorCode);
	}

	/******************************************************************************
	 * using: return the error description string
	 * in:    none
	 * out:   error description
	 */
	public String getErrorString()
	{
		String l_String;

		l_String = "";
		// Codes not handled below, such as k_ErrorCannotFindInputFile, k_ErrorProtocolException or
		// any unlisted value from the server, leave the empty string. Example: -2 gives the
		// localized internal error text followed by ": -2".
		switch(m_ErrorCode)
		{
			case k_ErrorAccountNonExisting:
				l_String = m_Context.getString(R.string.id_Non_registered_account);
				break;

			case k_ErrorUserNameAlreadyExisting:
				l_String = m_Context.getString(R.string.id_Username_already_used);
				break;

			case k_ErrorSessionAlreadyStored:
				l_String = m_Context.getString(R.string.id_Session_already_stored);
				break;

			case k_ErrorInvalidCallParamaters:
			case k_ErrorCannotConnectToDB:
			case k_ErrorQueryFailed:
			case k_ErrorCannotConnectDB:
			case k_ErrorDBQuery:
			case k_ErrorCannotSelectDB:
			case k_ErrorCreatingAccount:
			case k_ErrorCreatingTrack:
			case k_ErrorCreatingQuickSession:
			case k_ErrorCannotWriteSessionFile:
			case k_ErrorCannotCreateFolder:
			case k_ErrorTooManyAccounts:
			case k_ErrorQuickSessionNonExisting:
			case k_ErrorTracksNonExisting:
				l_String = String.format("%s: %d", m_Context.getString(R.string.id_Internal_error), m_ErrorCode);
				break;

			case k_ErrorNoConnection:
			case k_ErrorHTTPConnection:
			case k_ErrorCannotWriteOutputStream:
				l_String = m_Context.getString(R.string.id_Check_internet_connection);
				break;

			case k_ErrorCannotOpenStreamWriter:
			case k_ErrorNoResponse:
				l_String = m_Context.getString(R.string.id_No_answer_from_server);
				break;

			case k_ErrorJSONParsing:
			case k_ErrorCannotOpenURLConnection:
			case k_ErrorCannotGetServerResponse:
			case k_ErrorNoResponseCode:
			case k_ErrorFileManagement:
			case k_ErrorURLEncoding:
				l_String = String.format("%s: %d", m_Context.getString(R.string.id_Internal_error), m_ErrorCode);
				break;
		}

		// On success the text is the server's own m_ErrorDescription, which stays null if no reply
		// was parsed.
		if (m_ErrorCode == k_ErrorNone)
			l_String = m_ErrorDescription;

		return(l_String);
	}

	/******************************************************************************
	 * using: constructor for HTTP POST
	 * in:    context, PHP script name, POST values.
	 * out:   none
	 */
	public C_HTTPURLPost(Context f_Context, String f_ScriptPHP, HashMap<String, String> f_PostList)
	{
		m_Context = f_Context;
		m_ScriptPHP = f_ScriptPHP;
		m_PostList = f_PostList;
		m_ErrorCode = k_ErrorNone;
		m_FullFilePath = "";
		m_FileName = "";
	}

	/******************************************************************************
	 * using: constructor for sending a file
	 * in:    context, PHP script name, POST values, full file path, file name to be sent
	 * out:   none
	 */
	public C_HTTPURLPost(Context f_Context, String f_ScriptPHP, HashMap<String, String> f_PostList, String f_FullFilePath, String f_FileName)
	{
		m_Context = f_Context;
		m_ScriptPHP = f_ScriptPHP;
		m_PostList = f_PostList;
		m_ErrorCode = k_ErrorNone;
		m_FullFilePath = f_FullFilePath;
		m_FileName = f_FileName;
	}

	/******************************************************************************
	 * using: send a session file.
	 * in:    none
	 * out:   result (true o false)
	 */
	private boolean sendSession()
	{
		String lineEnd = "\r\n";
		// Putting the current time in milliseconds between asterisks gives a boundary that differs
		// from call to call.
		String BOUNDARY = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
		String twoHyphens = "--";
		// Example: "/data/sessions/s1.txt" splits into segments whose last one, "s1.txt", is sent
		// as the filename.
		String[] fullPath = m_FullFilePath.split("/");
		DataOutputStream dos;
		FileInputStream fis;
		HttpURLConnection conn;
		URL l_URL;
		InputStream is;
		int fileNameStart;
		int maxBufferSize;
		int bufferSize;
		int bytesRead;
		byte[] buffer;

		try
		{
			fileNameStart = fullPath.length-1;
			fis = new FileInputStream(new File(m_FullFilePath));
		}
		catch(FileNotFoundException ex)
		{
			m_ErrorCode = k_ErrorCannotFindInputFile;
			return false;
		}

		try
		{
			// Same URL pattern as post(): server name, fixed "/Common/PHP/" folder, then the
			// script name.
			l_URL = new URL(k_ServerName + "/Common/PHP/" + m_ScriptPHP);
			conn = (HttpURLConnection) l_URL.openConnection();
		}
		catch(IOException e)
		{
			m_ErrorCode = k_ErrorCannotOpenURLConnection;
			return false;
		}

		// allow inputs
		conn.setDoInput(true);

		// allow outputs
		conn.setDoOutput(true);

		// don't use a cached copy.
		conn.setUseCaches(false);

		// use a post method.
		try
		{
			conn.setRequestMethod("POST");
		}
		catch(ProtocolException e)
		{
			m_ErrorCode = k_ErrorProtocolException;
			return false;
		}
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
		// The server splits the body on this boundary, so it must match the delimiters written
		// into the body below.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		try
		{
			dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(twoHyphens + BOUNDARY + lineEnd);
			// The form field name is m_FileName, while the filename attribute is only the last
			// path segment.
			dos.writeBytes("Content-Disposition: form-data; name=\"" + m_FileName + "\"; filename=\"" + fullPath[fileNameStart] + "\"" + lineEnd);
			dos.writeBytes("Content-Type: " + "text/plain" + lineEnd);
			dos.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
			dos.writeBytes(lineEnd);

			// create a buffer of maximum size
			maxBufferSize = 1024 * 1024;
			// Chunk size is the byte count available() reports, capped at 1 MiB; the buffer is
			// sized once, and later chunks fit because the remaining count only shrinks. Example:
			// a 2.5 MiB file is read as 1 MiB, 1 MiB, then 0.5 MiB.
			bufferSize = Math.min(fis.available(), maxBufferSize);
			buffer = new byte[bufferSize];

			// write file content to a DataOutputStream
			bytesRead = fis.read(buffer, 0, bufferSize);
			// When available() reaches 0 the next read asks for 0 bytes and returns 0, which ends
			// the loop; end of file returns -1, which ends it too.
			while (bytesRead > 0)
			{
				dos.write(buffer, 0, bytesRead);
				bufferSize = Math.min(fis.available(), maxBufferSize);
				bytesRead = fis.read(buffer, 0, bufferSize);
			}

			// send multipart form data necesssary after file data
			dos.writeBytes(lineEnd);

			//Write the other parameters
			for (String key : m_PostList.keySet())
			{
				String value = m_PostList.get(key);

				// Each value becomes its own text part, opened by the same boundary line as the
				// file part.
				dos.writeBytes(twoHyphens + BOUNDARY + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
				dos.writeBytes("Content-Type: text/plain" + lineEnd);
				dos.writeBytes(lineEnd);
				// writeBytes keeps only the low byte of each char, so the value must be
				// single-byte text to arrive unchanged.
				dos.writeBytes(value);
				dos.writeBytes(lineEnd);
			}

			// send multipart form data necesssary after file data
			dos.writeBytes(twoHyphens + BOUNDARY + twoHyphens + lineEnd);
		}
		catch(IOException ex)
		{
			m_ErrorCode = k_ErrorCannotWriteOutputStream;
			return false;
		}

		// get the answer from the server
		try
		{
			// Any status other than 200 is reported as k_ErrorNoResponseCode before the body is
			// read.
			if (HttpURLConnection.HTTP_OK != conn.getResponseCode())
			{
				m_ErrorCode = k_ErrorNoResponseCode;
				return false;
			}
		}
		catch(IOException e)
		{
			m_ErrorCode = k_ErrorNoResponse;
			return false;
		}

		try
		{
			// retrieve the response from server
			is = conn.getInputStream();
			m_Answer = convertStreamToString(is);
			if (m_Answer == null)
			{
				m_ErrorCode = k_ErrorNoConnection;
				return false;
			}
		}
		catch(IOException e)
		{
			m_ErrorCode = k_ErrorNoResponse;
			return false;
		}

		try
		{
			m_JSONAnswer = new JSONObject(m_Answer);
			// The server's code replaces the local one, so a true return only means the reply
			// arrived and parsed; callers must still check getErrorCode().
			m_ErrorCode = m_JSONAnswer.getInt("m_ErrorCode");
			// Either key missing from the JSON raises JSONException and gives k_ErrorJSONParsing.
			m_ErrorDescription = m_JSONAnswer.getString("m_ErrorDescription");
		}
		catch(JSONException e)
		{
			m_ErrorCode = k_ErrorJSONParsing;
			return false;
		}

		// close streams
		try
		{
			fis.close();
			is.close();
			dos.flush();
			dos.close();
		}
		catch(IOException ex)
		{
			m_ErrorCode = k_ErrorFileManagement;
			return false;
		}

		return(true);
	}

	/******************************************************************************
	 * using: send the HTTP POST request
	 * in:    none
	 * out:   result of the sent request
	 */
	private boolean post()
	{
		String f_ParamString;
		OutputStreamWriter wr;
		HttpURLConnection conn;
		StringBuilder sb;
		String line = null;
		URL l_URL;
		BufferedReader reader = null;

		f_ParamString = "";
		try
		{
			for (Map.Entry<String, String> entry : m_PostList.entrySet())
			{
				String key = entry.getKey();
				String value = entry.getValue();
				// Keys and values are UTF-8 URL-encoded and each pair is followed by "&", so {a=1,
				// b="x y"} becomes "a=1&b=x+y&" in map iteration order; an empty map sends an
				// empty body.
				f_ParamString += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
				f_ParamString += "&";
			}
		}
		catch(UnsupportedEncodingException ex)
		{
			m_ErrorCode = k_ErrorURLEncoding;
			return(false);
		}

		try
		{
			l_URL = new URL(k_ServerName + "/Common/PHP/" + m_ScriptPHP);
			conn = (HttpURLConnection) l_URL.openConnection();
			// setDoOutput(true) is needed before getOutputStream() can be used to send the body.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
		}
		catch(IOException e)
		{
			m_ErrorCode = k_ErrorCannotOpenURLConnection;
			return(false);
		}

		try
		{
			wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(f_ParamString);
			wr.flush();
		}
		catch(IOException e)
		{
			m_ErrorCode = k_ErrorCannotOpenStreamWriter;
			return(false);
		}

		try
		{
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			sb = new StringBuilder();
			while ((line = reader.readLine()) != null)
				sb.append(line + "\n");

			m_Answer = sb.toString();
			try
			{
				// Here only the description is taken from the JSON; m_ErrorCode is not read from
				// the reply in this path.
				m_ErrorDescription = new JSONObject(m_Answer).getString("m_ErrorDescription");
			}
			catch(JSONException e)
			{
				m_ErrorCode = k_ErrorJSONParsing;
				return(false);
			}
			// The raw answer is logged only after it parsed as JSON with a description.
			C_Log.i(k_Tag, m_Answer);
		}
		catch(IOException e)
		{
			m_ErrorCode = k_ErrorCannotGetServerResponse;
			return(false);
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch(Exception f_Exeption)
			{
				m_ErrorCode = k_ErrorHTTPConnection;
				return(false);
			}
		}
		// Reached only when the encoding, connection, write, read and parse steps have all
		// succeeded.
		m_ErrorCode = k_ErrorNone;
		return(true);
	}

	/******************************************************************************
	 * using: convertStreamToString
	 * in:    none
	 * out:   result string
	 */
	private String convertStreamToString(InputStream is)
	{
		// The reader uses the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try
		{
			// Lines are appended without their line breaks, so a multi-line reply arrives as one
			// line.
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
		}
		catch(IOException e)
		{
			// A read error is only printed; the text read so far is still returned, so this method
			// never returns null.
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// The caller's stream is closed here even on error.
				is.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/******************************************************************************
	 * using: check if connected to the internet
	 * in:    none
	 * out:   result (true or false)
	 */
	private boolean connectedToInternet()
	{
		// Needs a Context that can reach the connectivity service; the app also needs the network
		// state permission.
		ConnectivityManager conMgr = (ConnectivityManager)m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		// No active network, as in airplane mode, counts as not connected.
		if (activeNetwork == null)
			return false;

		return activeNetwork.isConnected();
	}
}
