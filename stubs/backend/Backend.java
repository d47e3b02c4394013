// Stand-in for the app's backend at 203.0.113.20 (info.php and check.php): a small HTTP server on loopback.
// The app reaches it through Java's proxy setting: http.proxyHost=127.0.0.1, http.proxyPort=<its port>.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

public class Backend
{
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern VIDEO = Pattern.compile("(?:href|src)\\s*=\\s*[\"']([^\"'#?]+\\.(?:mp4|webm|m4v|mov|3gp|mkv|flv|avi)(?:\\?[^\"']*)?)[\"']", Pattern.CASE_INSENSITIVE);

	// Starts the server on the port (0: any free one); check.php answers the interval and the two placement ids.
	public static HttpServer start(int port, final int interval, final String interstitialId, final String bannerId) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/info.php", exchange -> {
			MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
			try
			{
				URL page = new URL(form(exchange, "url"));
				String html = new String(fetch(page), StandardCharsets.UTF_8);
				Set<String> videos = new LinkedHashSet<>();
				for (Matcher m = VIDEO.matcher(html); m.find(); ) videos.add(new URL(page, m.group(1).replace("&amp;", "&")).toString());
				Matcher title = TITLE.matcher(html);
				packer.packBoolean(!videos.isEmpty());
				if (!videos.isEmpty())
				{
					packer.packString(title.find() ? title.group(1).trim() : page.getHost());
					packer.packArrayHeader(videos.size());
					for (String video : videos)
					{
						String path = new URL(video).getPath();
						packer.packString(URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8"));
						packer.packString(video);
					}
				}
			}
			catch (IOException | RuntimeException e)
			{
				packer.clear();
				packer.packBoolean(false);
			}
			answer(exchange, packer);
		});
		server.createContext("/check.php", exchange -> {
			MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
			packer.packArrayHeader(5).packInt(interval).packString(interstitialId).packString(bannerId).packBoolean(false).packInt(0);
			answer(exchange, packer);
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private static String form(HttpExchange exchange, String name) throws IOException
	{
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] parts = pair.split("=", 2);
			if (parts.length == 2 && URLDecoder.decode(parts[0], "UTF-8").equals(name)) return URLDecoder.decode(parts[1], "UTF-8");
		}
		throw new IOException("no " + name);
	}

	private static byte[] fetch(URL page) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection)page.openConnection(Proxy.NO_PROXY);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try
		{
			return connection.getInputStream().readAllBytes();
		}
		finally
		{
			connection.disconnect();
		}
	}

	private static void answer(HttpExchange exchange, MessageBufferPacker packer) throws IOException
	{
		byte[] body = packer.toByteArray();
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
