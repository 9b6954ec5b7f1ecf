import java.net.Socket;

/**
 * Build helper: waits until the server stand-in accepts connections on 127.0.0.1:80 (at most a
 * minute), so that the tests do not start before it.
 */
public class WaitForServer {

	public static void main(String[] args) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			try (Socket socket = new Socket("127.0.0.1", 80)) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(200);
			}
		}
		throw new IllegalStateException("the server stand-in did not start");
	}
}
