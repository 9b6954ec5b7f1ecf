// Stands in for the company's web API "AppWebAPI": answers the app's calls from the state seeded by data.json and serves the files its answers point at.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AppWebApiServer {

	private static final String FILES_URL = "http://server.example:80/files/";
	/**
	 * All state lives in memory and is reloaded from data.json at start and on Test/Reset, so
	 * changes made through the API never reach the file.
	 */
	private static JSONObject mState;
	private static JSONArray mFeedbacks = new JSONArray();
	/**
	 * Uploaded comment photos are kept only here under their generated names, and a reset or
	 * restart loses them.
	 */
	private static Map<String, byte[]> mUploads = new HashMap<>();
	private static int mNextId = 100;
	private static String mDataDir;
	/** Paths whose next call fails as if the server were down (the tests' Test/Down path). */
	private static Set<String> mDown = new HashSet<>();

	public static void main(String[] args) throws Exception {
		mDataDir = args[0];
		reset();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/AppWebAPI/", AppWebApiServer::api);
		server.createContext("/files/", AppWebApiServer::file);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("AppWebApiServer listening on 127.0.0.1:80");
	}

	/** Puts the state back to the seed data (the tests' Test/Reset path). */
	private static void reset() throws IOException, JSONException {
		mState = new JSONObject(new String(Files.readAllBytes(Paths.get(mDataDir, "data.json")), UTF_8));
		mFeedbacks = new JSONArray();
		mUploads.clear();
		mNextId = 100;
		mDown.clear();
	}

	private static void api(HttpExchange ex) throws IOException {
		JSONObject answer;
		try {
			List<Object[]> files = new ArrayList<>();
			JSONObject q = readForm(ex, files);
			String path = ex.getRequestURI().getPath().substring("/AppWebAPI/".length());
			synchronized (AppWebApiServer.class) {
				// A path marked through Test/Down fails with 503 and an empty body just once,
				// because remove also clears the mark.
				if (mDown.remove(path)) {
					send(ex, 503, "text/plain", new byte[0]);
					return;
				}
				answer = answer(path, q, files);
			}
		} catch (Exception e) {
			answer = error("ParamError", "参数错误");
		}
		byte[] body = (answer == null ? error("ParamError", "接口不存在") : answer).toString().getBytes(UTF_8);
		send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8", body);
	}

	private static JSONObject answer(String path, JSONObject q, List<Object[]> files) throws Exception {
		JSONArray users = mState.getJSONArray("users");
		JSONArray scores = mState.getJSONArray("scores");
		JSONArray comments = mState.getJSONArray("comments");
		JSONArray messages = mState.getJSONArray("messages");
		JSONObject user = find(users, "id", q.optString("userId"));
		JSONObject project = find(mState.getJSONArray("projects"), "id", q.optString("projectId"));
		JSONObject node = project == null ? null : find(project.getJSONArray("nodes"), "id", q.optString("nodeId"));
		switch (path) {
		case "AccountApi/CustomerLogin": {
			JSONObject u = find(users, "userName", q.optString("userName"));
			if (u == null) {
				return error("UserNameError", "用户名不存在");
			}
			if (!u.getString("userPwd").equals(q.optString("userPwd"))) {
				return error("UserPwdError", "密码错误");
			}
			return success(u.get("id"));
		}
		case "AccountApi/BindCustomerClientID":
			if (user == null) {
				return error("ParamError", "用户不存在");
			}
			user.put("clientId", q.optString("clientId"));
			return success("绑定成功");
		case "SystemApi/CustomerCheckUpdate": {
			JSONObject v = mState.getJSONObject("version");
			if (compareVersion(v.getString("num"), q.optString("versionNum")) <= 0) {
				return error("NullError", "已是最新版本");
			}
			return success(pick(v, "num", "time", "content").put("package", FILES_URL + v.getString("package")));
		}
		case "SystemApi/CustomerFeedBack":
			if (user == null) {
				return error("ParamError", "参数错误");
			}
			if (q.optString("content").trim().isEmpty()) {
				return error("ParamError", "反馈内容不能为空");
			}
			mFeedbacks.put(pick(q, "userId", "systemType", "content").put("time", now()));
			return success("感谢您的反馈，我们会尽快处理！");
		case "CustomerHome/DisplayHomeView": {
			JSONObject p = user == null ? null : find(mState.getJSONArray("projects"), "id", user.optString("projectId"));
			if (p == null) {
				return error("NullError", "暂无工程信息");
			}
			JSONArray array = new JSONArray();
			JSONArray nodes = p.getJSONArray("nodes");
			for (int i = 0; i < nodes.length(); i++) {
				array.put(pick(nodes.getJSONObject(i), "id", "name", "state", "code", "delay"));
			}
			return success(new JSONObject().put("bgimg", FILES_URL + p.getString("bgimg")).put("id", p.getString("id"))).put("array", array);
		}
		case "CustomerNode/GetRealPhotos":
		case "CustomerNode/GetCheckResult": {
			JSONArray photos = node == null ? null : node.optJSONArray(path.endsWith("Photos") ? "photos" : "check");
			if (photos == null) {
				return error("NullError", "暂无数据");
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < photos.length(); i++) {
				JSONObject photo = photos.getJSONObject(i);
				array.put(pick(photo, "address", "uploadtime", "note").put("id", i + 1).put("photo", FILES_URL + photo.getString("photo")));
			}
			return success("").put("array", array);
		}
		case "CustomerNode/GetFocus":
			if (node == null || !node.has("focus")) {
				return error("NullError", "暂无数据");
			}
			return success("").put("img", urls(node.optJSONArray("img"))).put("focus", node.getJSONArray("focus"));
		case "CustomerComment/GetNodeScore": {
			if (node == null) {
				return error("NullError", "节点不存在");
			}
			JSONObject score = find(scores, "nodeId", node.getString("id"));
			JSONObject info = score == null ? new JSONObject() : pick(score, "id", "attitude", "progress", "satisfaction");
			JSONArray pictures = new JSONArray();
			JSONArray photos = node.optJSONArray("photos");
			for (int i = 0; photos != null && i < photos.length(); i++) {
				pictures.put(FILES_URL + photos.getJSONObject(i).getString("photo"));
			}
			String msg = score == null ? "该节点暂无评分" : "该节点已评分";
			return success(new JSONObject().put("msg", msg).put("info", info)).put("array", pictures);
		}
		case "CustomerComment/AddScore":
			if (node == null || user == null) {
				return error("ParamError", "参数错误");
			}
			if (find(scores, "nodeId", node.getString("id")) != null) {
				return error("ParamError", "该节点已评分");
			}
			scores.put(putScore(new JSONObject().put("id", mNextId++).put("projectId", project.getString("id"))
					.put("nodeId", node.getString("id")).put("userId", user.get("id")), q));
			return success("评分成功");
		case "CustomerComment/ModifiedScore": {
			JSONObject score = find(scores, "id", q.optString("scoreId"));
			if (score == null) {
				return error("ParamError", "评分不存在");
			}
			putScore(score, q);
			return success("修改评分成功");
		}
		case "CustomerComment/GetCommentsProjectNode": {
			JSONArray array = new JSONArray();
			for (int i = 0; i < scores.length(); i++) {
				JSONObject score = scores.getJSONObject(i);
				if (score.optString("userId").equals(q.optString("userId"))) {
					JSONObject p = find(mState.getJSONArray("projects"), "id", score.getString("projectId"));
					JSONObject n = find(p.getJSONArray("nodes"), "id", score.getString("nodeId"));
					array.put(pick(score, "attitude", "progress", "satisfaction", "time").put("nid", n.getString("id"))
							.put("pid", p.getString("id")).put("name", n.getString("name")));
				}
			}
			if (array.length() == 0) {
				return error("NullError", "您还没有评价过任何节点");
			}
			return success("").put("array", array);
		}
		case "CustomerComment/GetCommentsList": {
			JSONArray array = new JSONArray();
			for (int i = comments.length() - 1; node != null && i >= 0; i--) {
				JSONObject c = comments.getJSONObject(i);
				if (c.getString("nodeId").equals(node.getString("id")) && c.getString("projectId").equals(project.getString("id"))) {
					JSONArray replys = new JSONArray();
					JSONArray rs = c.getJSONArray("replys");
					for (int j = 0; j < rs.length(); j++) {
						replys.put(byUser(pick(rs.getJSONObject(j), "id", "reply", "time"), rs.getJSONObject(j)));
					}
					array.put(byUser(pick(c, "id", "comment", "time"), c).put("photos", urls(c.getJSONArray("photos"))).put("replys", replys));
				}
			}
			if (array.length() == 0) {
				return error("NullError", "暂无留言");
			}
			return success("").put("array", array);
		}
		case "CustomerComment/AddComment": {
			if (node == null || user == null) {
				return error("ParamError", "参数错误");
			}
			if (q.optString("comment").trim().isEmpty()) {
				return error("ParamError", "留言内容不能为空");
			}
			int id = mNextId++;
			JSONArray photos = new JSONArray();
			for (Object[] file : files) {
				String name = (String) file[0];
				String ext = name.lastIndexOf('.') < 0 ? ".jpg" : name.substring(name.lastIndexOf('.'));
				name = "u" + id + "_" + (photos.length() + 1) + ext;
				mUploads.put(name, (byte[]) file[1]);
				photos.put(name);
			}
			comments.put(new JSONObject().put("id", id).put("projectId", project.getString("id")).put("nodeId", node.getString("id"))
					.put("userId", user.get("id")).put("comment", q.getString("comment")).put("time", now())
					.put("photos", photos).put("replys", new JSONArray()));
			return success("留言成功");
		}
		case "CustomerComment/AddReply": {
			JSONObject c = find(comments, "id", q.optString("commentId"));
			if (c == null || user == null) {
				return error("ParamError", "参数错误");
			}
			if (q.optString("reply").trim().isEmpty()) {
				return error("ParamError", "回复内容不能为空");
			}
			c.getJSONArray("replys").put(new JSONObject().put("id", mNextId++).put("userId", user.get("id"))
					.put("reply", q.getString("reply")).put("time", now()));
			return success("回复成功");
		}
		case "MessageApi/GetCustomerMessages": {
			JSONArray array = new JSONArray();
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				if (m.optString("userId").equals(q.optString("userId")) && m.getString("pushtime").compareTo(q.optString("startTime")) > 0) {
					array.put(pick(m, "id", "read", "content", "pushtime", "type", "typedesc"));
				}
			}
			return success("").put("array", array);
		}
		case "MessageApi/GetMessageDetail": {
			JSONObject m = find(messages, "id", q.optString("messageId"));
			if (m == null || !m.optString("userId").equals(q.optString("userId"))) {
				return error("NullError", "消息不存在");
			}
			m.put("read", 1);
			return success(pick(m, "content", "typedesc", "pushtime", "pushuser"));
		}
		case "MessageApi/DeleteCustomerMessage": {
			JSONArray ids = q.getJSONArray("msglist");
			for (int i = messages.length() - 1; i >= 0; i--) {
				JSONObject m = messages.getJSONObject(i);
				if (m.optString("userId").equals(q.optString("userId")) && find(ids, m.optString("id")) >= 0) {
					messages.remove(i);
				}
			}
			return success("删除成功");
		}
		case "CustomerPersonal/GetBasicInformation":
			if (user == null) {
				return error("NullError", "用户不存在");
			}
			return success(pick(user, "userName", "trueName", "nickName", "sex", "sign", "address").put("photo", FILES_URL + user.getString("photo")));
		case "CustomerPersonal/ModifiedInformation":
			if (user == null) {
				return error("ParamError", "用户不存在");
			}
			for (String key : new String[] { "nickName", "trueName", "sex", "sign", "address" }) {
				if (q.has(key)) {
					user.put(key, q.getString(key));
				}
			}
			return success("修改成功");
		case "CustomerPersonal/ModifiedPwd":
			if (user == null) {
				return error("ParamError", "用户不存在");
			}
			if (!user.getString("userPwd").equals(q.optString("oldPwd"))) {
				return error("UserPwdError", "密码错误");
			}
			if (q.optString("newPwd").isEmpty()) {
				return error("ParamError", "新密码不能为空");
			}
			user.put("userPwd", q.getString("newPwd"));
			return success("修改密码成功");
		case "Test/Down":
			mDown.add(q.getString("path"));
			return success("");
		case "Test/Reset":
			reset();
			return success("");
		case "Test/ClientId":
			return user == null ? error("ParamError", "用户不存在") : success(user.optString("clientId"));
		case "Test/PushMessage": {
			if (user == null || q.optString("content").isEmpty()) {
				return error("ParamError", "参数错误");
			}
			JSONObject m = new JSONObject().put("id", mNextId++).put("userId", user.get("id")).put("read", 0)
					.put("content", q.getString("content")).put("pushtime", pushTime(messages))
					.put("type", q.optString("type", "0")).put("typedesc", q.optString("typedesc", "系统消息")).put("pushuser", "系统管理员");
			messages.put(m);
			return success(pick(m, "id", "content", "pushtime", "type", "typedesc"));
		}
		default:
			return null;
		}
	}

	private static void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		String packageName = mState.optJSONObject("version").optString("package");
		byte[] body;
		synchronized (AppWebApiServer.class) {
			body = mUploads.get(name.replace("_small.", "."));
		}
		if (body != null) {
			send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", body);
		} else if (name.endsWith(".png")) {
			// A .png that was never uploaded gets a generated 160 by 120 image in one colour,
			// taken from the low 24 bits of the name's hash. The name has any "_small." folded to
			// "." first, so a thumbnail and its full image get the same colour.
			BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = name.replace("_small.", ".").hashCode() & 0xFFFFFF;
			for (int i = 0; i < 160 * 120; i++) {
				image.setRGB(i % 160, i / 160, rgb);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			send(ex, 200, "image/png", out.toByteArray());
		} else if (name.equals(packageName)) {
			// The update package is served as a short text body, not as an installable package.
			send(ex, 200, "application/vnd.android.package-archive", ("placeholder package " + name).getBytes(UTF_8));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + code);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Form fields of a url-encoded or multipart body, the JSON fields of "param" merged in; file parts go to files as {name, bytes}. */
	private static JSONObject readForm(HttpExchange ex, List<Object[]> files) throws Exception {
		byte[] bytes = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		JSONObject q = new JSONObject();
		if (type.startsWith("multipart/")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			for (String part : new String(bytes, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				byte[] value = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
				String fileName = attribute(head, "filename");
				if (fileName != null) {
					files.add(new Object[] { fileName, value });
				} else {
					q.put(attribute(head, "name"), new String(value, UTF_8));
				}
			}
		} else {
			for (String pair : new String(bytes, UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
				}
			}
		}
		if (q.has("param")) {
			JSONObject param = new JSONObject(q.getString("param"));
			for (Iterator<String> keys = param.keys(); keys.hasNext();) {
				String key = keys.next();
				q.put(key, param.get(key));
			}
		}
		return q;
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("(?<![A-Za-z])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static JSONObject success(Object data) throws JSONException {
		return new JSONObject().put("status", "success").put("message", "").put("data", data);
	}

	private static JSONObject error(String code, String reason) {
		try {
			return new JSONObject().put("status", "error").put("message", code).put("data", reason);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static int find(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.opt(key));
		}
		return to;
	}

	/** Adds the name and photo of the entry's user, as comments and replies show them. */
	private static JSONObject byUser(JSONObject to, JSONObject entry) throws JSONException {
		JSONObject u = find(mState.getJSONArray("users"), "id", entry.optString("userId"));
		return to.put("name", u.getString("nickName")).put("img", FILES_URL + u.getString("photo"));
	}

	private static JSONArray urls(JSONArray names) throws JSONException {
		JSONArray urls = new JSONArray();
		for (int i = 0; names != null && i < names.length(); i++) {
			urls.put(FILES_URL + names.getString(i));
		}
		return urls;
	}

	private static JSONObject putScore(JSONObject score, JSONObject q) throws JSONException {
		for (String key : new String[] { "attitude", "progress", "satisfaction" }) {
			score.put(key, Integer.parseInt(q.optString(key)));
		}
		return score.put("time", now());
	}

	/** Dotted versions compared part by part as numbers. */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Now, or a second after the latest message when that is not earlier, so "pushed after startTime" finds it. */
	private static String pushTime(JSONArray messages) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = System.currentTimeMillis();
		for (int i = 0; i < messages.length(); i++) {
			time = Math.max(time, format.parse(messages.getJSONObject(i).getString("pushtime")).getTime() + 1000);
		}
		return format.format(new Date(time));
	}
}
