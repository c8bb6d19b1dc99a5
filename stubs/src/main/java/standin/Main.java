// Stand-in server: the command line. `java -jar standin-server.jar [--with Vault,PlaceholderAPI]
// target/AlonsoPvP.jar` keeps its worlds and data under run/ and reads console lines from standard
// input until `stop` or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Main {
	public static void main(String[] args) throws Exception {
		List<String> with = new ArrayList<>();
		List<File> jars = new ArrayList<>();
		File dir = new File("run");
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--with") && i + 1 < args.length) {
				for (String name : args[++i].split(",")) if (!name.isBlank()) with.add(name.strip());
			} else if (args[i].equals("--dir") && i + 1 < args.length) {
				dir = new File(args[++i]);
			} else {
				jars.add(new File(args[i]));
			}
		}
		if (jars.isEmpty()) {
			System.out.println("Usage: java -jar standin-server.jar [--with Name,...] [--dir run] <plugin jar or classes folder>...");
			System.exit(2);
		}
		StandinServer server = start(dir, with, jars);
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.strip().equalsIgnoreCase("stop")) break;
			server.run(line);
		}
		server.run("stop");
		System.exit(0);
	}

	/**
	 * Nothing leaves this machine: a URL of another host is sent to a closed local port instead.
	 */
	static void keepConnectionsLocal() {
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				String host = uri.getHost() == null ? "" : uri.getHost();
				boolean local = host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]") || host.equals("::1");
				return List.of(local ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException exception) {
			}
		});
	}

	/**
	 * Starts a server in a folder: the stand-in plug-ins named, then the plug-ins given.
	 */
	public static StandinServer start(File dir, List<String> with, List<File> plugins) throws Exception {
		dir.mkdirs();
		keepConnectionsLocal();
		StandinServer server = new StandinServer(dir, System.out);
		server.print("Starting the stand-in server in " + dir.getPath() + " (type a console verb, or stop)");
		for (String name : with) server.loadStandinPlugin(name);
		for (File plugin : plugins) server.loadPlugin(plugin);
		server.enablePlugins();
		server.print("Done. Verbs: " + Console.USAGE.replace("\n", "; "));
		return server;
	}
}
