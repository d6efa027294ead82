// A plain stand-in for the application server, which cannot be had.
package yatserver;

import com.mitanex.sdk.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application server's stand-in: an HTTP server on 127.0.0.1 that answers the app's
 * messages, POSTed to /bin, from a fresh in-memory H2 database made from yatserver/schema.sql and
 * yatserver/seed.sql on the classpath. It stores, selects and changes what the app asks; it does
 * not rebuild the real server's business rules. A request that fails is answered with HTTP 500
 * and the failure's message as UTF-8 text.
 */
public final class YatServer {
	private static final String[] SCRIPTS = { "/yatserver/schema.sql", "/yatserver/seed.sql" };

	private final HttpServer http;
	private final ExecutorService executor;
	private final JdbcDataSource db;
	private final EntryService entryService;
	private final DataService dataService;
	private final BillService billService;
	private final BillPrint billPrint;
	private final AtomicBoolean stopped = new AtomicBoolean();

	private YatServer(HttpServer http, ExecutorService executor, JdbcDataSource db) {
		this.http = http;
		this.executor = executor;
		this.db = db;
		this.entryService = new EntryService(db);
		this.dataService = new DataService(db);
		this.billService = new BillService(db);
		this.billPrint = new BillPrint(db);
	}

	/**
	 * Creates the database and starts serving at port on 127.0.0.1 only (0 picks a free port).
	 */
	public static YatServer start(int port) {
		JdbcDataSource db = createDatabase();
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "YatServer");
				t.setDaemon(true);
				return t;
			}
		});
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			executor.shutdown();
			shutdown(db);
			throw new UncheckedIOException("Cannot listen at 127.0.0.1:" + port, e);
		}
		final YatServer server = new YatServer(http, executor, db);
		http.createContext("/bin", server::serve);
		http.setExecutor(executor);
		http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	// Stops serving and drops the database; later calls do nothing.
	public void stop() {
		if (stopped.compareAndSet(false, true)) {
			http.stop(0);
			executor.shutdownNow();
			shutdown(db);
		}
	}

	/**
	 * A new connection to this server's database, e.g. for a test that checks what reached the
	 * server. The caller closes it.
	 */
	public Connection connect() throws SQLException {
		return db.getConnection();
	}

	private static JdbcDataSource createDatabase() {
		JdbcDataSource db = new JdbcDataSource();
		db.setURL("jdbc:h2:mem:yatserver_" + UUID.randomUUID().toString().replace("-", "") + ";DB_CLOSE_DELAY=-1");
		try (Connection c = db.getConnection()) {
			for (String script : SCRIPTS) {
				try (InputStream in = YatServer.class.getResourceAsStream(script)) {
					if (in == null) {
						throw new IllegalStateException(script + " is not on the classpath");
					}
					RunScript.execute(c, new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot create the database: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return db;
	}

	private static void shutdown(JdbcDataSource db) {
		try (Connection c = db.getConnection(); Statement s = c.createStatement()) {
			s.execute("SHUTDOWN");
		} catch (SQLException e) {
			// Already gone.
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			int status = 200;
			byte[] body;
			if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405;
				body = "POST only".getBytes(StandardCharsets.UTF_8);
			} else {
				try {
					body = answer(readAll(exchange.getRequestBody()));
				} catch (Exception e) {
					status = 500;
					body = (e.getMessage() == null ? e.getClass().getName() : e.getMessage()).getBytes(StandardCharsets.UTF_8);
				}
			}
			exchange.getResponseHeaders().set("Content-Type",
					status == 200 ? "application/octet-stream" : "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}

	// Decodes a request, dispatches it on its interface and method, and encodes the answer.
	private byte[] answer(byte[] body) throws SQLException {
		Message request = Message.decode(body);
		// Same library, interface, method, client ID and compression as the request.
		Message answer = request.clone();
		answer.initializeAsRequestMessage(request.getLibrary(), request.getInterfaceName(), request.getMethodName());
		String service = request.getInterfaceName();
		// The bill methods, on BDService, FDService and EntryService.
		if (BillService.METHODS.contains(request.getMethodName())) {
			billService.handle(request, answer);
		} else if (BillPrint.METHODS.contains(request.getMethodName())) {
			billPrint.handle(request, answer);
		} else if (EntryService.NAME.equals(service)) {
			entryService.handle(request, answer);
		} else if (DataService.NAMES.contains(service)) {
			dataService.handle(request, answer);
		} else {
			throw new IllegalArgumentException("Unknown service " + service);
		}
		return answer.encode();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
