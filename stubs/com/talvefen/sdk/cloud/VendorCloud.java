// Stand-in for the vendor cloud behind the SDK, kept in process: mobile accounts, SMS codes and
// tickets, tokens, user info, device bindings and sharing, the air reading, the control channel and
// the messages the cloud pushes. Agents call it as their "network"; tests use the host-side methods.
package com.talvefen.sdk.cloud;

import com.talvefen.sdk.bean.ADPushData;
import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.hardware.HardwareCmd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class VendorCloud {

	public static final int LOGIN_EXPIRED = 10002;
	public static final int DEVICE_NOT_EXIST = 20001;
	public static final int DEVICE_BOUND = 20002;
	public static final int DEVICE_BOUND_BY_OTHER = 20003;
	public static final int NO_PERMISSION = 20023;
	public static final int SHARE_REPEAT = 30052;
	public static final int ACCOUNT_NOT_EXIST = 30101;
	public static final int WRONG_PASSWORD = 30102;
	public static final int ACCOUNT_EXISTS = 30103;
	public static final int WRONG_SMS_CODE = 30104;
	public static final int TICKET_INVALID = 30105;

	/** Type the vendor's Wi-Fi thermostat module registers with. */
	static final String DEVICE_TYPE = "0001";
	static final int PUSH_TYPE_NOTICE = 1;
	static final int PUSH_TYPE_DEVICE = 8;

	/** A reply of the cloud: code 0 and a body, or an error code and a JSON error body. */
	public static final class Reply {
		public final int code;
		public final String body;

		Reply(int code, String body) {
			this.code = code;
			this.body = body;
		}

		public boolean ok() {
			return code == 0;
		}
	}

	private static class User {
		String mobile, password, openId, nickname = "", avatar = "";
	}

	private static class Ticket {
		String mobile, code;
		boolean register;
	}

	private static class Dev {
		String id, key, type, companyId, owner;
		boolean online;
		Set<String> shared = new LinkedHashSet<String>();
	}

	/** An item waiting on the message channel; deviceId null for an operator's notice. */
	private static class Pending {
		String deviceId;
		Object payload;
	}

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, User> users = new HashMap<String, User>();
	private static final Map<String, Ticket> tickets = new HashMap<String, Ticket>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, Dev> devices = new LinkedHashMap<String, Dev>();
	private static final List<Pending> queue = new ArrayList<Pending>();
	private static String aqi, temperature, weather;
	private static int nextOpenId, nextMsgId, avatarCount;
	private static File avatarDir;
	private static Runnable wakeUp;

	static {
		reset();
	}

	private VendorCloud() {
	}

	// ---- host side (tests) ----

	/** Back to the initial cloud: no accounts, devices or messages. The in-process client's token goes too. */
	public static synchronized void reset() {
		users.clear();
		tickets.clear();
		smsCodes.clear();
		tokens.clear();
		devices.clear();
		queue.clear();
		aqi = "50";
		temperature = "20";
		weather = "晴";
		nextOpenId = 10001;
		nextMsgId = 1;
		Configuration.setToken(null);
	}

	/** The last SMS code the cloud "sent" to this mobile, or null. */
	public static synchronized String getSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Queues an operator's notice for the app (the com.talvefen.sdk.push.ad broadcast). */
	public static void pushNotice(String title, String content) {
		synchronized (VendorCloud.class) {
			Pending p = new Pending();
			p.payload = new ADPushData(title, content, now(), String.valueOf(nextMsgId++), PUSH_TYPE_NOTICE);
			queue.add(p);
		}
		wake();
	}

	/** Queues a device's message for the accounts that have the device (push_from_device). */
	public static void pushDeviceMessage(String deviceId, String content) {
		synchronized (VendorCloud.class) {
			Pending p = new Pending();
			p.deviceId = deviceId;
			p.payload = new JSONObject(obj("title", deviceId, "content", content, "push_time", now(),
					"msg_id", String.valueOf(nextMsgId++), "push_type", PUSH_TYPE_DEVICE)).toString();
			queue.add(p);
		}
		wake();
	}

	public static synchronized void setAir(String aqiValue, String temperatureCurrent, String weatherText) {
		aqi = aqiValue;
		temperature = temperatureCurrent;
		weather = weatherText;
	}

	/** A bound device loses its connection to the cloud (false) or has it back (true). */
	public static synchronized void setOnline(String id, boolean online) {
		devices.get(id).online = online;
	}

	// ---- device side ----

	/** A device that joined a Wi-Fi connects to the cloud; returns the key the cloud holds for it. */
	public static synchronized String connectDevice(String id, String companyId) {
		Dev d = devices.get(id);
		if (d == null) {
			d = new Dev();
			d.id = id;
			d.key = new BigInteger(32, random).toString(16);
			d.type = DEVICE_TYPE;
			devices.put(id, d);
		}
		d.companyId = companyId;
		return d.key;
	}

	// ---- accounts ----

	public static synchronized Reply sendMobileVerifyCode(String mobile, String type) {
		boolean register = "1".equals(type);
		if (register && users.containsKey(mobile)) {
			return error(ACCOUNT_EXISTS, "该手机号已注册", null);
		}
		if (!register && !users.containsKey(mobile)) {
			return error(ACCOUNT_NOT_EXIST, "账号不存在", null);
		}
		Ticket t = new Ticket();
		t.mobile = mobile;
		t.register = register;
		t.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		String ticket = UUID.randomUUID().toString().replace("-", "");
		tickets.put(ticket, t);
		smsCodes.put(mobile, t.code);
		return ok(obj("ticket", ticket));
	}

	public static synchronized Reply registerMobile(String password, String ticket, String smsCode) {
		Ticket t = tickets.get(ticket);
		if (t == null || !t.register) {
			return error(TICKET_INVALID, "ticket无效", null);
		}
		if (!t.code.equals(smsCode)) {
			return error(WRONG_SMS_CODE, "验证码错误", null);
		}
		if (users.containsKey(t.mobile)) {
			return error(ACCOUNT_EXISTS, "该手机号已注册", null);
		}
		tickets.remove(ticket);
		User u = new User();
		u.mobile = t.mobile;
		u.password = password;
		u.openId = String.valueOf(nextOpenId++);
		users.put(u.mobile, u);
		return ok(obj("user_mobile", u.mobile, "open_id", u.openId));
	}

	public static synchronized Reply resetPwdByMobile(String password, String ticket, String smsCode) {
		Ticket t = tickets.get(ticket);
		if (t == null || t.register) {
			return error(TICKET_INVALID, "ticket无效", null);
		}
		if (!t.code.equals(smsCode)) {
			return error(WRONG_SMS_CODE, "验证码错误", null);
		}
		User u = users.get(t.mobile);
		if (u == null) {
			return error(ACCOUNT_NOT_EXIST, "账号不存在", null);
		}
		tickets.remove(ticket);
		u.password = password;
		dropTokens(u.mobile);
		return ok(obj("user_mobile", u.mobile));
	}

	/** Body {"open_id","digest","token"}. */
	public static synchronized Reply login(String mobile, String password) {
		User u = users.get(mobile);
		if (u == null) {
			return error(ACCOUNT_NOT_EXIST, "账号不存在", null);
		}
		if (!u.password.equals(password)) {
			return error(WRONG_PASSWORD, "密码错误", null);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.mobile);
		return ok(obj("open_id", u.openId, "digest", md5(u.password), "token", token));
	}

	public static synchronized Reply changePasswd(String token, String oldPwd, String newPwd) {
		User u = user(token);
		if (u == null) {
			return expired();
		}
		if (!u.password.equals(oldPwd)) {
			return error(WRONG_PASSWORD, "原密码错误", null);
		}
		u.password = newPwd;
		dropTokens(u.mobile);
		return ok(obj("user_mobile", u.mobile));
	}

	/** A null nickname leaves it unchanged. */
	public static synchronized Reply changeNickname(String token, String nickname) {
		User u = user(token);
		if (u == null) {
			return expired();
		}
		if (nickname != null) {
			u.nickname = nickname;
		}
		return userInfo(u);
	}

	/** Stores the picture; the avatar becomes a new file:// URL. */
	public static synchronized Reply uploadAvatar(String token, byte[] image) {
		User u = user(token);
		if (u == null) {
			return expired();
		}
		try {
			if (avatarDir == null) {
				avatarDir = Files.createTempDirectory("vendor-cloud-avatars").toFile();
			}
			File f = new File(avatarDir, "avatar_" + u.openId + "_" + (++avatarCount) + ".jpg");
			Files.write(f.toPath(), image);
			u.avatar = "file://" + f.getAbsolutePath();
		} catch (IOException e) {
			return error(-1, "上传失败", null);
		}
		return userInfo(u);
	}

	/** Body {"user_mobile","user_nickname","avatar"}. */
	public static synchronized Reply getUserInfo(String token) {
		User u = user(token);
		return u == null ? expired() : userInfo(u);
	}

	// ---- devices ----

	/** Body: the groups [{"type","devices":[{"id","type","online","company_id"}]}] of the account's own and shared devices. */
	public static synchronized Reply getDeviceList(String token) {
		User u = user(token);
		if (u == null) {
			return expired();
		}
		Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
		for (Dev d : devices.values()) {
			if (hasAccess(d, u.mobile)) {
				if (!groups.containsKey(d.type)) {
					groups.put(d.type, new JSONArray());
				}
				groups.get(d.type).put(new JSONObject(obj("id", d.id, "type", d.type, "online", d.online ? "1" : "0", "company_id", d.companyId)));
			}
		}
		JSONArray body = new JSONArray();
		for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
			body.put(new JSONObject(obj("type", g.getKey(), "devices", g.getValue())));
		}
		return new Reply(0, body.toString());
	}

	/** Body: the bare device id. */
	public static synchronized Reply bindDevice(String token, String id, String key) {
		User u = user(token);
		if (u == null) {
			return expired();
		}
		Dev d = devices.get(id);
		if (d == null || !d.key.equals(key)) {
			return error(DEVICE_NOT_EXIST, "设备不存在", id);
		}
		if (u.mobile.equals(d.owner)) {
			return error(DEVICE_BOUND, "设备已绑定", id);
		}
		if (d.owner != null) {
			return error(DEVICE_BOUND_BY_OTHER, "设备已被其他账号绑定", id);
		}
		d.owner = u.mobile;
		d.online = true;
		return new Reply(0, id);
	}

	/** The owner unbinds the device (its shares go too); an account it was shared with drops the share. */
	public static synchronized Reply unbindDevice(String token, String id) {
		User u = user(token);
		if (u == null) {
			return expired();
		}
		Dev d = devices.get(id);
		if (d != null && u.mobile.equals(d.owner)) {
			d.owner = null;
			d.shared.clear();
		} else if (d == null || !d.shared.remove(u.mobile)) {
			return error(NO_PERMISSION, "无权限", id);
		}
		return new Reply(0, id);
	}

	public static synchronized Reply shareDevice(String token, String id, String account) {
		User u = user(token);
		if (u == null) {
			return expired();
		}
		Dev d = devices.get(id);
		if (d == null || !u.mobile.equals(d.owner)) {
			return error(NO_PERMISSION, "无权限", id);
		}
		if (!users.containsKey(account)) {
			return error(ACCOUNT_NOT_EXIST, "账号不存在", id);
		}
		if (account.equals(d.owner) || !d.shared.add(account)) {
			return error(SHARE_REPEAT, "重复分享", id);
		}
		return new Reply(0, id);
	}

	/** Relays a control packet to the device; the device's answer (the same packet) waits on the message channel. */
	public static Reply control(String token, HardwareCmd cmd) {
		synchronized (VendorCloud.class) {
			User u = user(token);
			if (u == null) {
				return expired();
			}
			Dev d = devices.get(cmd.deviceId);
			if (d == null || !hasAccess(d, u.mobile)) {
				return error(NO_PERMISSION, "无权限", cmd.deviceId);
			}
			HardwareCmd back = new HardwareCmd();
			back.deviceId = cmd.deviceId;
			back.data = cmd.data;
			back.optionCode = cmd.optionCode;
			Pending p = new Pending();
			p.deviceId = d.id;
			p.payload = back;
			queue.add(p);
		}
		wake();
		return new Reply(0, cmd.deviceId);
	}

	/** Body {"result_code":0,"result_data":{"aqi","temperature_current","weather"}}. */
	public static synchronized Reply getAir() {
		JSONObject data = new JSONObject(obj("aqi", aqi, "temperature_current", temperature, "weather", weather));
		return ok(obj("result_code", 0, "result_data", data));
	}

	// ---- message channel ----

	/** Set by the client's message channel while it runs; run when something is queued for it. */
	public static synchronized void setWakeUp(Runnable r) {
		wakeUp = r;
	}

	/**
	 * Takes what can be delivered now: notices (ADPushData) always; device packets (HardwareCmd) and
	 * device messages (String) when a receiver is bound and the token's account has the device.
	 */
	public static synchronized List<Object> pull(String token, boolean deviceReceiver) {
		User u = user(token);
		List<Object> out = new ArrayList<Object>();
		for (Iterator<Pending> it = queue.iterator(); it.hasNext(); ) {
			Pending p = it.next();
			Dev d = p.deviceId == null ? null : devices.get(p.deviceId);
			if (p.deviceId == null || (deviceReceiver && u != null && d != null && hasAccess(d, u.mobile))) {
				out.add(p.payload);
				it.remove();
			}
		}
		return out;
	}

	// ---- helpers ----

	private static void wake() {
		Runnable r;
		synchronized (VendorCloud.class) {
			r = wakeUp;
		}
		if (r != null) {
			r.run();
		}
	}

	private static boolean hasAccess(Dev d, String mobile) {
		return mobile.equals(d.owner) || d.shared.contains(mobile);
	}

	private static User user(String token) {
		String mobile = token == null ? null : tokens.get(token);
		return mobile == null ? null : users.get(mobile);
	}

	private static void dropTokens(String mobile) {
		tokens.values().removeIf(mobile::equals);
	}

	private static Reply userInfo(User u) {
		return ok(obj("user_mobile", u.mobile, "user_nickname", u.nickname, "avatar", u.avatar));
	}

	private static Reply expired() {
		return error(LOGIN_EXPIRED, "登录已过期", null);
	}

	private static Reply ok(Map<String, Object> body) {
		return new Reply(0, new JSONObject(body).toString());
	}

	private static Reply error(int code, String message, String data) {
		return new Reply(code, new JSONObject(obj("result_code", code, "result_message", message,
				"result_data", data == null ? JSONObject.NULL : data)).toString());
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static String md5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, b));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
