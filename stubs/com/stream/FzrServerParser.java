/*
 * Stand-in for the platform client of the player SDK: 通过 standin.PlatformServer 的行协议
 * （LOGIN / DEVICES / GPS，见该类）登录平台、取设备列表和设备位置。每次请求新开一个连接，超时 3 秒。
 */
package com.stream;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.Player.Source.TDeviceInfor;
import com.Player.Source.TGprsFrame;

public class FzrServerParser {
	private static final int TIMEOUT = 3000;
	private String server;
	private int port;
	private String user;
	private String password;
	private int handle;		// 平台给的会话号，未登录为 0
	private final List<TDeviceInfor> devices = new ArrayList<TDeviceInfor>();
	private int next;

	public void Prepare(String server, int port, String user, String password) {
		this.server = server;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/** 登录并取设备列表：返回设备数，-1 账号被拒，-2 连不上平台。 */
	public int GetDeviceFromServer() {
		devices.clear();
		next = 0;
		try (Connection c = new Connection()) {
			String[] f = c.ask("LOGIN " + user + " " + password);
			if (f[0].equals("DENIED"))
				return -1;
			if (!f[0].equals("OK"))
				return -2;	// 回答的不是平台
			handle = Integer.parseInt(f[1]);
			for (f = c.ask("DEVICES " + handle); f[0].equals("DEVICE"); f = c.read()) {
				TDeviceInfor d = new TDeviceInfor();
				d.DeviceAlias = f[1];
				d.DeviceSeries = f[2];
				d.ChannelNum = Integer.parseInt(f[3]);
				d.OnlineState = Integer.parseInt(f[4]);
				devices.add(d);
			}
			return devices.size();
		} catch (IOException e) {
			return -2;
		}
	}

	/** 依次交出取到的设备，取完后为 null。 */
	public TDeviceInfor GetNextDevice() {
		return next < devices.size() ? devices.get(next++) : null;
	}

	public int GetFzrHandle() {
		return handle;
	}

	/** 向平台要设备的下一条位置；平台没有或连不上时为 null。 */
	public TGprsFrame GetNextGprs(String deviceSeries) {
		try (Connection c = new Connection()) {
			String[] f = c.ask("GPS " + handle + " " + deviceSeries);
			if (!f[0].equals("POS"))
				return null;
			TGprsFrame g = new TGprsFrame();
			g.jingdu = f[1];
			g.weidu = f[2];
			g.direct = Integer.parseInt(f[3]);
			g.havedirect = 1;
			g.bEast = !f[1].startsWith("-");
			g.bNorth = !f[2].startsWith("-");
			return g;
		} catch (IOException e) {
			return null;
		}
	}

	/** 到平台的一个连接：发一行，读一行。 */
	private class Connection implements AutoCloseable {
		private final Socket socket = new Socket();
		private final BufferedReader in;
		private final Writer out;

		Connection() throws IOException {
			try {
				socket.connect(new InetSocketAddress(server, port), TIMEOUT);
				socket.setSoTimeout(TIMEOUT);
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				socket.close();
				throw e;
			}
		}

		String[] ask(String line) throws IOException {
			out.write(line + "\n");
			out.flush();
			return read();
		}

		String[] read() throws IOException {
			String line = in.readLine();
			if (line == null)
				throw new EOFException();
			return line.trim().split("\\s+");
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}
}
