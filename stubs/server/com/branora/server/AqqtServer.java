// 应用后台（/aqqt HTTP 服务）的替代实现：只用 JDK 的 com.sun.net.httpserver。
// 账号、子卡终端及终端上报的数据（定位、通话、短信、通讯录、上网与应用记录、菜单）读自数据文件
// （系统属性 aqqt.data，默认 stubs/server/data.txt），应用推送的设置按子卡号保存在内存中。
// 报文格式：请求 name=[流水号,类型,参数]，应答 [流水号,类型+1,内容]。
package com.branora.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

public class AqqtServer {
	static final String MENU = "快速定位!精确定位!定时定位!路径查询!区域报警!上课静默!应用查询!亲情号码!呼入号码!网络管理!信息设置!常用短语";
	static final String AREA = "0!0!200!00:00-00:00!0!12:00-12:00!0";
	static final String TM = "\\d{1,2}:\\d{2}", PER = TM + "-" + TM;
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	// 终端上报记录：类型 -> 数据行中时间之后的字段数
	static final Map<String, Integer> KINDS = Map.of("loc", 4, "call", 3, "sms", 3, "book", 2, "web", 1, "appuse", 1, "appins", 1);

	static class Parent {
		String mobile, pwd, bdtime, fname, tel, email, job, addr, desc;
		List<String> kids = new ArrayList<>();
	}

	static class Child {
		String mobile, platform, model, fversion, state, city, time, menu, nick, sex, birthday, school, address;
		String[] keyName = new String[5], keyNum = {"", "", "", "", ""};
		List<String[]> callin = new ArrayList<>(); // {号码, 姓名, 时段 s!e!s!e}
		boolean callinOn = true;
		List<String> timing = new ArrayList<>();
		String routeSet;
		List<String> routes = new ArrayList<>(); // "yyyy-MM-dd HH:mm!yyyy-MM-dd HH:mm"
		String[] areas = {AREA, AREA, AREA}, phrases = new String[16];
		String[] silent = {"0", "1!2!3!4!5", ""}, network = {"0", "1!2!3!4!5!6!7", ""};
		TreeSet<Integer> msg = new TreeSet<>();
		Map<String, List<String[]>> rec = new HashMap<>(); // 每条 {编号, 时间, 其余字段...}，新的在前

		List<String[]> rec(String kind) {
			return rec.computeIfAbsent(kind, k -> new ArrayList<>());
		}
	}

	final Map<String, Parent> parents = new LinkedHashMap<>();
	final Map<String, Child> kids = new LinkedHashMap<>();
	String verCode = "1", verName = "1.0";
	private HttpServer http;

	public static AqqtServer start(int port) throws IOException {
		return start(port, System.getProperty("aqqt.data", "stubs/server/data.txt"));
	}

	public static AqqtServer start(int port, String dataFile) throws IOException {
		AqqtServer s = new AqqtServer();
		s.load(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/aqqt", s::serve);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/aqqt";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AqqtServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("AQQT 服务已启动: " + s.getUrl() + "  版本检查: " + s.getUrl() + "/version");
	}

	// 数据文件：每行一条，字段以 | 分隔，# 开头为注释
	void load(List<String> lines) {
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String kind = line.substring(0, line.indexOf('|'));
			if ("version".equals(kind)) {
				String[] f = line.split("\\|", 3);
				verCode = f[1];
				verName = f[2];
			} else if ("parent".equals(kind)) {
				String[] f = line.split("\\|", 11);
				Parent p = new Parent();
				p.mobile = f[1]; p.pwd = f[2]; p.kids.addAll(Arrays.asList(f[3].split("!")));
				p.bdtime = f[4]; p.fname = f[5]; p.tel = f[6]; p.email = f[7]; p.job = f[8]; p.addr = f[9]; p.desc = f[10];
				parents.put(p.mobile, p);
			} else if ("child".equals(kind)) {
				String[] f = line.split("\\|", 14);
				Child c = new Child();
				c.mobile = f[1]; c.platform = f[2]; c.model = f[3]; c.fversion = f[4].isEmpty() ? "0" : f[4]; c.state = f[5]; c.city = f[6];
				c.time = f[7]; c.menu = f[8].isEmpty() ? MENU : f[8];
				c.nick = f[9]; c.sex = f[10]; c.birthday = f[11]; c.school = f[12]; c.address = f[13];
				Arrays.fill(c.phrases, "");
				kids.put(c.mobile, c);
			} else if ("push".equals(kind)) {
				String[] f = line.split("\\|", 3);
				String r = answer(Integer.parseInt(f[1]), f[2]);
				if (!"0".equals(r))
					System.err.println("数据文件推送失败(" + r + "): " + line);
			} else if ("routeset".equals(kind)) {
				String[] f = line.split("\\|", 3);
				kids.get(f[1]).routeSet = f[2];
			} else if ("route".equals(kind)) {
				String[] f = line.split("\\|", 3);
				kids.get(f[1]).routes.add(f[2]);
			} else {
				String[] f = line.split("\\|", KINDS.get(kind) + 3);
				List<String[]> l = kids.get(f[1]).rec(kind);
				String[] r = new String[f.length - 1];
				r[0] = Integer.toString(l.size() + 1);
				System.arraycopy(f, 2, r, 1, f.length - 2);
				l.add(r);
			}
		}
		for (Child c : kids.values())
			for (List<String[]> l : c.rec.values())
				l.sort((a, b) -> b[1].compareTo(a[1]));
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String q = ex.getRequestURI().getRawQuery();
		String reply = null;
		int code = 200;
		if (ex.getRequestURI().getPath().endsWith("/version")) {
			reply = "{\"verCode\":" + verCode + ",\"verName\":\"" + verName + "\",\"apkUrl\":\"" + getUrl() + "/app.apk\"}";
		} else {
			String pkt = null;
			for (String kv : (body + "&" + (q == null ? "" : q)).split("&"))
				if (kv.startsWith("name="))
					pkt = URLDecoder.decode(kv.substring(5), StandardCharsets.UTF_8).trim();
			if (pkt != null && pkt.startsWith("[") && pkt.endsWith("]")) {
				String[] p = pkt.substring(1, pkt.length() - 1).split(",", 3);
				try {
					int type = Integer.parseInt(p[1].trim());
					reply = "[" + p[0] + "," + (type + 1) + "," + answer(type, p.length > 2 ? p[2] : "") + "]";
				} catch (RuntimeException e) {
					reply = null;
				}
			}
			if (reply == null) {
				code = 400;
				reply = "bad packet";
			}
		}
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	// 应答内容；推送类返回结果码：0 成功，1 失败（账号或终端不存在），2 参数错误，3 超出限制
	String answer(int type, String param) {
		String[] f = param.split("@", -1);
		try {
			switch (type) {
			case 1: return login(f);
			case 7: return locate(f);
			case 19: return query(f);
			case 31: return track(f);
			case 36: return setProfile(param);
			case 38: return parents.containsKey(param.trim()) ? profile(parents.get(param.trim())) : "1";
			case 40: return resetPwd(f);
			}
			Child c = kids.get(f[0]);
			return c == null ? "1" : push(c, type, f.length > 1 ? param.substring(f[0].length() + 1) : "");
		} catch (RuntimeException e) {
			return type == 19 || type == 31 ? "" : type == 7 ? "0@0@请求参数错误" : type == 38 ? "1" : "2";
		}
	}

	String login(String[] f) {
		Parent p = parents.get(f[0]);
		if (p == null)
			return "2";
		if (f.length < 2 || !p.pwd.equals(decode(f[1])))
			return "1";
		StringBuilder s = new StringBuilder("0");
		for (String m : p.kids) {
			Child c = kids.get(m);
			s.append(s.length() == 1 ? "@" : "!").append(String.join("|", m, c.platform, fullWidth(c.model), fullWidth(c.nick), fullWidth(c.fversion)));
		}
		return s.toString();
	}

	String locate(String[] f) {
		Child c = kids.get(f[0]);
		Parent p = f.length > 2 ? parents.get(f[2]) : null;
		if (c == null || p == null || !p.kids.contains(f[0]))
			return "0@0@无权查询该终端";
		for (String[] r : c.rec("loc"))
			if (r[2].equals(f[1]))
				return r[3] + "@" + r[4] + "@" + fullWidthAt(r[5]);
		return "0@0@终端暂无" + ("1".equals(f[1]) ? "GPS" : "2".equals(f[1]) ? "基站" : "网络") + "定位数据";
	}

	String track(String[] f) {
		Child c = kids.get(f[0]);
		if (c == null)
			return "";
		List<String> pts = new ArrayList<>();
		for (String[] r : c.rec("loc")) {
			String t = r[1].substring(0, 16);
			if (t.compareTo(f[1]) >= 0 && t.compareTo(f[2]) <= 0)
				pts.add(0, r[3] + "!" + r[4]);
		}
		return String.join("@", pts);
	}

	String query(String[] f) {
		Child c = kids.get(f[1]);
		if (c == null)
			return "";
		StringBuilder s = new StringBuilder();
		switch (Integer.parseInt(f[0])) {
		case 1:
			s.append(c.keyNum[0]);
			for (int i = 1; i < 5; i++)
				if (!c.keyNum[i].isEmpty())
					s.append("@").append(i).append("!").append(fullWidth(c.keyName[i])).append("!").append(c.keyNum[i]);
			return s.toString();
		case 2:
			for (String[] e : c.callin)
				s.append(s.length() == 0 ? "" : "@").append(fullWidthAt(e[1])).append("@").append(e[0]).append("@").append(e[2]);
			return s.toString();
		case 3:
			List<String> t = new ArrayList<>(c.timing);
			while (t.size() < 5)
				t.add("00:00");
			return String.join("!", t);
		case 4:
			if (c.routeSet == null && c.routes.isEmpty())
				return "";
			List<String> r = new ArrayList<>(c.routes);
			r.sort((a, b) -> a.substring(0, 10).equals(b.substring(0, 10)) ? a.compareTo(b) : b.compareTo(a));
			r = new ArrayList<>(page(r, f));
			r.add(0, c.routeSet == null ? "00:00!00:00|0|0" : c.routeSet);
			return String.join("@", r);
		case 5: return String.join("@", c.areas);
		case 6:
			for (int i = 0; i < 16; i++)
				s.append(i == 0 ? "" : "@").append(i + 1).append("@").append(fullWidthAt(c.phrases[i]));
			return s.toString();
		case 7:
			for (Parent p : parents.values())
				if (p.kids.contains(c.mobile))
					return profile(p);
			return "1";
		case 8: return settings(c.silent);
		case 15: return settings(c.network);
		case 9: return records(c, "call", f, x -> x[0] + "!" + x[2] + "!" + x[3] + "!" + x[1] + "!" + x[4]);
		case 10: return records(c, "sms", f, x -> x[0] + "!" + x[2] + "!" + x[3] + "!" + x[1] + "!(" + fullWidthAt(x[4]) + ")!");
		case 11: return records(c, "web", f, x -> x[0] + "!" + x[2].replace(",", "%2C").replace("!", "%21").replace("@", "%40") + "!" + x[1]);
		case 12: return records(c, "book", f, x -> x[0] + "!" + x[2] + "!" + fullWidth(x[3]) + "!" + x[1]);
		case 13: return records(c, "appuse", f, x -> x[0] + "!" + fullWidth(x[2]) + "!" + x[1]);
		case 14: return records(c, "appins", f, x -> x[0] + "!" + fullWidth(x[2]) + "!" + x[1]);
		case 16: return c.menu;
		case 17:
			for (int m : c.msg)
				s.append(s.length() == 0 ? "" : "!").append(m);
			return s.toString();
		case 18:
			return String.join("@", c.mobile, fullWidth(c.model), fullWidth(c.state), fullWidth(c.city), fullWidth(c.time), fullWidth(c.nick), fullWidth(c.sex),
					fullWidth(c.birthday), fullWidth(c.school), fullWidth(c.address));
		case 20: return c.callinOn ? "1" : "0";
		case 21: return "0";
		}
		return "";
	}

	String push(Child c, int type, String a) {
		String[] f = a.split("@", -1);
		switch (type) {
		case 3: {
			String[] nm = new String[5], nu = {"", "", "", "", ""};
			nu[0] = nullToEmpty(f[0]);
			for (int i = 1; i < f.length; i++) {
				String[] k = f[i].split("!", 3);
				int x = Integer.parseInt(k[0]);
				if (k.length < 3 || x < 1 || x > 4)
					return "2";
				nm[x] = nullToEmpty(k[1]);
				nu[x] = nullToEmpty(k[2]);
			}
			c.keyName = nm;
			c.keyNum = nu;
			return "0";
		}
		case 5: {
			if (f.length < 3)
				return "2";
			String num = f[f.length - 2], name = String.join("@", Arrays.copyOfRange(f, 0, f.length - 2));
			String[] ps = f[f.length - 1].split("!");
			if (ps.length > 5)
				return "3";
			StringBuilder s = new StringBuilder();
			for (String p : ps)
				s.append(s.length() == 0 ? "" : "!").append(period(p).replace('-', '!'));
			for (String[] e : c.callin)
				if (e[0].equals(num)) {
					e[1] = name;
					e[2] = s.toString();
					return "0";
				}
			if (c.callin.size() >= 15)
				return "3";
			c.callin.add(0, new String[] {num, name, s.toString()});
			return "0";
		}
		case 27:
			c.callin.removeIf(e -> Arrays.asList(f).contains(e[0]));
			return "0";
		case 83:
			if (!a.equals("0") && !a.equals("1"))
				return "2";
			c.callinOn = a.equals("1");
			return "0";
		case 9: {
			List<String> t = new ArrayList<>();
			for (String x : a.split("!"))
				if (!x.isEmpty())
					t.add(hm(x));
			if (t.size() > 5)
				return "3";
			c.timing = t;
			return "0";
		}
		case 11: {
			String[] se = f[0].split("!");
			String s = hm(se[0]), e = hm(se[1]), d = LocalDate.now(ZONE).toString();
			c.routeSet = s + "!" + e + "|" + ("1".equals(f[1]) ? "1" : "0") + "|" + Integer.parseInt(f[2]);
			if (!c.routes.contains(d + " " + s + "!" + d + " " + e))
				c.routes.add(d + " " + s + "!" + d + " " + e);
			return "0";
		}
		case 114:
			c.routes.remove(a);
			return "0";
		case 15: {
			String[] k = a.split("@", 2);
			int i = Integer.parseInt(k[0]);
			if (k.length < 2 || i < 1 || i > 16)
				return "2";
			if (k[1].getBytes(Charset.forName("GBK")).length > 32)
				return "3";
			c.phrases[i - 1] = k[1];
			return "0";
		}
		case 17: {
			String[] k = a.split("@", 6);
			if (k.length < 6)
				return "2";
			c.nick = keep(k[1], c.nick);
			c.sex = keep(k[2], c.sex);
			c.birthday = keep(k[3], c.birthday);
			c.school = keep(k[4], c.school);
			c.address = keep(k[5], c.address);
			return "0";
		}
		case 29: {
			int i = Integer.parseInt(f[0]);
			if (f.length != 8 || i < 0 || i > 2)
				return "2";
			Double.parseDouble(f[1]);
			Double.parseDouble(f[2]);
			c.areas[i] = String.join("!", f[1], f[2], "" + Integer.parseInt(f[3]), period(f[4]), "1".equals(f[5]) ? "1" : "0",
					period(f[6]), "1".equals(f[7]) ? "1" : "0");
			return "0";
		}
		case 33:
		case 60: {
			TreeSet<Integer> days = new TreeSet<>();
			for (String d : f[1].split("!")) {
				int x = Integer.parseInt(d);
				if (x < 1 || x > 7)
					return "2";
				days.add(x);
			}
			String ps = f.length > 2 && !"00:00-00:00".equals(f[2]) ? f[2] : "";
			StringBuilder s = new StringBuilder();
			if (!ps.isEmpty()) {
				if (ps.split("!").length > 7)
					return "3";
				for (String p : ps.split("!"))
					s.append(s.length() == 0 ? "" : "!").append(period(p));
			}
			String[] v = {"1".equals(f[0]) ? "1" : "0", days.stream().map(String::valueOf).reduce((x, y) -> x + "!" + y).get(), s.toString()};
			if (type == 33)
				c.silent = v;
			else
				c.network = v;
			return "0";
		}
		case 64: {
			TreeSet<Integer> m = new TreeSet<>();
			for (String x : a.split("!"))
				if (!x.isEmpty()) {
					int n = Integer.parseInt(x);
					if (n < 1 || n > 13)
						return "2";
					m.add(n);
				}
			c.msg = m;
			return "0";
		}
		}
		return "2";
	}

	String setProfile(String param) {
		String[] f = param.split("@", 7);
		Parent p = parents.get(f[0]);
		if (p == null)
			return "1";
		if (f.length < 7)
			return "2";
		p.fname = keep(f[1], p.fname); p.tel = keep(f[2], p.tel); p.email = keep(f[3], p.email);
		p.job = keep(f[4], p.job); p.addr = keep(f[5], p.addr); p.desc = keep(f[6], p.desc);
		return "0";
	}

	String resetPwd(String[] f) {
		Parent p = parents.get(f[0]);
		if (p == null || f.length < 3)
			return "1";
		if (!p.pwd.equals(decode(f[1])))
			return "2";
		String n = decode(f[2]);
		if (n == null || !n.matches("\\d{6}"))
			return "1";
		p.pwd = n;
		return "0";
	}

	String profile(Parent p) {
		return String.join("@", fullWidth(p.bdtime), fullWidth(p.fname), fullWidth(p.tel), fullWidth(p.email), fullWidth(p.job), fullWidth(p.addr), fullWidth(p.desc));
	}

	static String settings(String[] v) {
		return v[0] + "@" + v[1] + (v[2].isEmpty() ? "" : "@" + v[2]);
	}

	static String records(Child c, String kind, String[] f, java.util.function.Function<String[], String> fmt) {
		return String.join("@", page(c.rec(kind), f).stream().map(fmt).toArray(String[]::new));
	}

	// 分页：b..e 为从 1 起的闭区间，没有给出时返回全部
	static <T> List<T> page(List<T> l, String[] f) {
		if (f.length < 4)
			return l;
		int from = Math.min(Math.max(Integer.parseInt(f[2].trim()) - 1, 0), l.size());
		return l.subList(from, Math.max(from, Math.min(Integer.parseInt(f[3].trim()), l.size())));
	}

	static String decode(String b64) {
		try {
			return new String(Base64.getDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	static String hm(String t) {
		if (!t.matches(TM))
			throw new IllegalArgumentException(t);
		String[] x = t.split(":");
		return String.format("%02d:%02d", Integer.parseInt(x[0]), Integer.parseInt(x[1]));
	}

	static String period(String p) {
		if (!p.matches(PER))
			throw new IllegalArgumentException(p);
		String[] x = p.split("-");
		return hm(x[0]) + "-" + hm(x[1]);
	}

	static String nullToEmpty(String s) {
		return "null".equals(s) ? "" : s;
	}

	static String keep(String s, String old) {
		return "null".equals(s) ? old : s;
	}

	// 应答中的自由文本：分隔符换成全角字符，免得客户端解析时被截断
	static String fullWidth(String s) {
		return s == null ? "" : s.replace(",", "，").replace("@", "＠").replace("!", "！").replace("|", "｜").replace("]", "］");
	}

	static String fullWidthAt(String s) {
		return s == null ? "" : s.replace("@", "＠");
	}
}
