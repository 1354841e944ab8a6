/*
 * Stand-in for the web site's PHP scripts the app calls, which are not part of this code and cannot
 * be had. A small HTTP server on the JDK's com.sun.net.httpserver (JDK classes only), answering
 * POSTs to /Common/PHP/:
 *   isValidAccount.php    url-encoded eMail, password: checks them against the accounts file.
 *   storeSession.php      multipart/form-data, the session file in the part "fileContent" and text
 *                         parts (eMail or userName, password, trackName, fileName, numbers...): checks
 *                         the account and stores the file as
 *                         <dataDir>/sessions/<e-mail>/<trackName>/<file name>, its text parts beside
 *                         it in <file name>.txt.
 *   updateHitCounters.php url-encoded callingPage: adds one to that page's count in
 *                         <dataDir>/hitCounters.txt.
 * Each answer is JSON {"m_ErrorCode":code,"m_ErrorDescription":text}, codes as in C_HTTPURLPost:
 * 0 done, -1 missing or bad parameters, -11 account not existing (or wrong password), -12 cannot
 * write the session file, -13 session already stored (same file and track for that account),
 * -14 cannot create the folder.
 * Accounts: <dataDir>/accounts.txt, one a line: the e-mail, a space, the password as the app sends
 * it (in clear); lines starting with # are skipped. It is read at each request; e-mails match in
 * any case.
 * Start: java -cp target/classes server.C_SessionServer <port> <dataDir>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class C_SessionServer
{
	private static final int k_ErrorNone                   =   0;
	private static final int k_ErrorInvalidCallParamaters  =  -1;
	private static final int k_ErrorAccountNonExisting     = -11;
	private static final int k_ErrorCannotWriteSessionFile = -12;
	private static final int k_ErrorSessionAlreadyStored   = -13;
	private static final int k_ErrorCannotCreateFolder     = -14;

	private final File m_DataDir;

	public static void main(String[] args) throws IOException
	{
		if (args.length != 2)
		{
			System.err.println("usage: java -cp target/classes server.C_SessionServer <port> <dataDir>");
			System.exit(1);
		}
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Session server on port " + server.getAddress().getPort() + ", accounts in "
				+ new File(args[1], "accounts.txt").getAbsolutePath());
	}

	/** Starts the server on the port (0: a free one) with its files under dataDir. */
	public static HttpServer start(int port, File dataDir) throws IOException
	{
		C_SessionServer sessionServer = new C_SessionServer(dataDir);
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/Common/PHP/", sessionServer::handle);
		server.start();
		return server;
	}

	private C_SessionServer(File dataDir)
	{
		m_DataDir = dataDir;
		m_DataDir.mkdirs();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		String script = exchange.getRequestURI().getPath().substring("/Common/PHP/".length());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String answer = null;

		if (exchange.getRequestMethod().equals("POST"))
		{
			if (script.equals("isValidAccount.php"))
				answer = isValidAccount(form(body));
			else if (script.equals("storeSession.php"))
				answer = storeSession(body, exchange.getRequestHeaders().getFirst("Content-Type"));
			else if (script.equals("updateHitCounters.php"))
				answer = updateHitCounters(form(body));
		}
		if (answer == null)
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private String isValidAccount(Map<String, String> values) throws IOException
	{
		if (values.get("eMail") == null || values.get("password") == null)
			return json(k_ErrorInvalidCallParamaters, "Invalid call parameters");
		if (account(values.get("eMail"), values.get("password")) == null)
			return json(k_ErrorAccountNonExisting, "Non registered account");
		return json(k_ErrorNone, "Valid account");
	}

	private String storeSession(byte[] body, String contentType) throws IOException
	{
		Map<String, String> values = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		multipart(body, contentType, values, files);

		String eMail = account(values.containsKey("eMail") ? values.get("eMail") : values.get("userName"), values.get("password"));
		if (eMail == null)
			return json(k_ErrorAccountNonExisting, "Non registered account");
		String fileName = values.get("fileContent.filename");
		String trackName = values.get("trackName");
		if (!files.containsKey("fileContent") || !isPlainName(fileName) || !isPlainName(trackName) || !isPlainName(eMail))
			return json(k_ErrorInvalidCallParamaters, "Invalid call parameters");

		File folder = new File(m_DataDir, "sessions/" + eMail + "/" + trackName);
		if (!folder.isDirectory() && !folder.mkdirs())
			return json(k_ErrorCannotCreateFolder, "Cannot create folder");
		File file = new File(folder, fileName);
		if (file.exists())
			return json(k_ErrorSessionAlreadyStored, "Session already stored");

		Properties numbers = new Properties();
		numbers.putAll(values);
		numbers.remove("password");
		try (OutputStream out = new FileOutputStream(file); OutputStream text = new FileOutputStream(new File(folder, fileName + ".txt")))
		{
			out.write(files.get("fileContent"));
			numbers.store(text, "text parts sent with " + fileName);
		}
		catch (IOException e)
		{
			file.delete();
			return json(k_ErrorCannotWriteSessionFile, "Cannot write session file");
		}
		return json(k_ErrorNone, "Session stored");
	}

	private String updateHitCounters(Map<String, String> values) throws IOException
	{
		String page = values.get("callingPage");
		if (page == null || page.isEmpty())
			return json(k_ErrorInvalidCallParamaters, "Invalid call parameters");

		File file = new File(m_DataDir, "hitCounters.txt");
		Properties counters = new Properties();
		if (file.exists())
			try (FileInputStream in = new FileInputStream(file))
			{
				counters.load(in);
			}
		int hits = Integer.parseInt(counters.getProperty(page, "0")) + 1;
		counters.setProperty(page, String.valueOf(hits));
		try (FileOutputStream out = new FileOutputStream(file))
		{
			counters.store(out, "hits by calling page");
		}
		return json(k_ErrorNone, page + ": " + hits + " hits");
	}

	/** The account's e-mail (lower case) when e-mail and password match a line of accounts.txt, else null. */
	private String account(String eMail, String password) throws IOException
	{
		File file = new File(m_DataDir, "accounts.txt");
		if (eMail == null || password == null || !file.exists())
			return null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			String[] fields = line.trim().split(" ", 2);
			if (!line.startsWith("#") && fields.length == 2 && fields[0].equalsIgnoreCase(eMail.trim()) && fields[1].equals(password))
				return fields[0].toLowerCase();
		}
		return null;
	}

	private static boolean isPlainName(String name)
	{
		return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..") && name.equals(new File(name).getName());
	}

	private static Map<String, String> form(byte[] body)
	{
		Map<String, String> values = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
				values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	/** Splits a multipart/form-data body: text parts into values, file parts into files (their file name as values "<name>.filename"). */
	private static void multipart(byte[] body, String contentType, Map<String, String> values, Map<String, byte[]> files)
	{
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (!boundary.find())
			return;
		// ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1))))
		{
			int headersEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(part);
			if (headersEnd < 0 || !name.find() || name.start() > headersEnd)
				continue;
			String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
			if (fileName.find())
			{
				values.put(name.group(1) + ".filename", fileName.group(1));
				files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			}
			else
				values.put(name.group(1), content);
		}
	}

	private static String json(int code, String description)
	{
		return "{\"m_ErrorCode\":" + code + ",\"m_ErrorDescription\":\"" + description.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}
}
