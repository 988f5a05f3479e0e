/*
 * Stand-in for the snapzu.com website, which is gone: a small web server that serves
 * the site's pages from a folder of HTML files, reached through the JVM's proxy settings.
 * Path P is served from FOLDER/P.html; pages under /NAME/home need the cookie profile=NAME.
 */
package snapzu;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SnapzuSite {

	public static void main(String[] args) throws Exception {
		ServerSocket server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "stubs/site");
		System.out.println("snapzu.com stand-in listening on localhost:" + server.getLocalPort());
		Thread.currentThread().join();
	}

	public static ServerSocket start(int port, String folder) throws Exception {
		final ServerSocket server = new ServerSocket(port);
		final Path root = Paths.get(folder);
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					answer(socket, root);
				} catch (Exception e) {
					if (server.isClosed())
						return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	private static void answer(Socket socket, Path root) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		String path = new URI(in.readLine().split(" ")[1]).getPath();
		String profile = null;
		for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
			if (line.toLowerCase().startsWith("cookie:"))
				for (String cookie : line.substring(7).trim().split(";\\s*"))
					if (cookie.startsWith("profile="))
						profile = cookie.substring(8);
		if (path.isEmpty() || path.equals("/"))
			path = profile == null ? "/index" : "/" + profile + "/home";
		String[] parts = path.split("/");
		Path file = root.resolve(path.substring(1) + ".html");
		int status = 200;
		byte[] body = new byte[0];
		if (parts.length > 2 && parts[2].equals("home") && !parts[1].equals(profile))
			status = 403;
		else if (!Files.isRegularFile(file))
			status = 404;
		else
			body = Files.readAllBytes(file);
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}
}
