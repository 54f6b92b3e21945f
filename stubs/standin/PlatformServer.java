/*
 * Stand-in for the video surveillance platform: 在 127.0.0.1 上回答 com.stream.FzrServerParser。
 * 账号、设备和位置读自工作目录下的 stubs/platform-data.txt。行协议（UTF-8，字段以空格分隔）：
 *   LOGIN 用户名 密码      -> OK 会话号 | DENIED
 *   DEVICES 会话号         -> 每台设备一行 DEVICE 别名 序列号 通道数 在线(1/0)，最后一行 END | DENIED
 *   GPS 会话号 序列号      -> POS 经度 纬度 方向（依次轮换该设备的位置）| NONE | DENIED
 * 独立运行：java standin.PlatformServer [端口]
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
	public static final String DATA_FILE = "stubs/platform-data.txt";
	private final ServerSocket server;
	private final Thread acceptor;
	private final Map<String, String> passwords = new HashMap<String, String>();						// 用户名 -> 密码
	private final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();	// 用户名 -> 序列号 -> DEVICE 行
	private final Map<String, List<String>> positions = new HashMap<String, List<String>>();			// 序列号 -> 位置
	private final Map<String, Integer> cursor = new HashMap<String, Integer>();						// 序列号 -> 下一条位置
	private final Map<String, String> sessions = new HashMap<String, String>();						// 会话号 -> 用户名
	private int lastHandle;

	private PlatformServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("ACCOUNT")) {
				passwords.put(f[1], f[2]);
				devices.put(f[1], new LinkedHashMap<String, String>());
			} else if (f[0].equals("DEVICE"))
				devices.get(f[1]).put(f[3], "DEVICE " + f[2] + " " + f[3] + " " + f[4] + " " + f[5]);
			else if (f[0].equals("POS")) {
				if (!positions.containsKey(f[1]))
					positions.put(f[1], new ArrayList<String>());
				positions.get(f[1]).add("POS " + f[2] + " " + f[3] + " " + f[4]);
			}
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						});
						t.setDaemon(true);
						t.start();
					}
				} catch (IOException e) {
					// stop() 关闭了监听
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** 在 127.0.0.1 的 port 上启动，0 为任一空闲端口。 */
	public static PlatformServer start(int port) throws IOException {
		return new PlatformServer(port);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** 关闭监听并等监听线程退出，之后的连接都被拒绝。 */
	public void stop() {
		try {
			server.close();
			acceptor.join();
		} catch (IOException | InterruptedException e) {
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				out.write(answer(line.trim().split("\\s+")));
				out.flush();
			}
		} catch (IOException e) {
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private synchronized String answer(String[] f) {
		if (f[0].equals("LOGIN")) {
			if (f.length != 3 || !f[2].equals(passwords.get(f[1])))
				return "DENIED\n";
			String handle = String.valueOf(++lastHandle);
			sessions.put(handle, f[1]);
			return "OK " + handle + "\n";
		}
		String user = f.length > 1 ? sessions.get(f[1]) : null;
		if (user == null)
			return "DENIED\n";
		if (f[0].equals("DEVICES")) {
			StringBuilder sb = new StringBuilder();
			for (String d : devices.get(user).values())
				sb.append(d).append('\n');
			return sb.append("END\n").toString();
		}
		if (f[0].equals("GPS") && f.length == 3 && devices.get(user).containsKey(f[2]) && positions.containsKey(f[2])) {
			List<String> list = positions.get(f[2]);
			int i = cursor.containsKey(f[2]) ? cursor.get(f[2]) : 0;
			cursor.put(f[2], (i + 1) % list.size());
			return list.get(i) + "\n";
		}
		return "NONE\n";
	}

	public static void main(String[] args) throws Exception {
		PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("平台模拟服务器：127.0.0.1:" + s.getPort());
		s.acceptor.join();
	}
}
