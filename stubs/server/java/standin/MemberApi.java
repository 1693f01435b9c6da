// Stand-in of the app's back end (a replacement, not the real server): members, SMS codes, login and
// registration of the current version.
package standin;

import org.json.JSONObject;
import standin.StandInServer.Answer;
import standin.StandInServer.Op;
import standin.StandInServer.Req;

import java.util.Map;

import static standin.StandInServer.obj;

final class MemberApi {
    static final String LOGIN = "moet:memberdynamic:login";
    static final String REGISTER = "moet:member:register";
    static final String FORGET = "moet:member:forger:password";
    static final String PAY_PASSWORD = "moet:member:acount:forger:password";

    private MemberApi() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("sms.send", MemberApi::send);
        ops.put("sms.verify", MemberApi::verify);
        ops.put("member.get", MemberApi::get);
        ops.put("member.login", MemberApi::login);
        ops.put("member.register", MemberApi::register);
        ops.put("member.forget.password", MemberApi::forget);
        ops.put("member.checkAndCreate", MemberApi::checkAndCreate);
    }

    static boolean mobile(String m) {
        return m.matches("1\\d{10}");
    }

    /** What the login answers carry: userId, name, mobile, email, company, portrait, hongbao (the red-packet balance). */
    static JSONObject member(Req r, Store.Member m) {
        return obj("userId", m.id, "id", m.id, "name", m.name, "mobile", m.mobile, "email", m.email, "company", m.company,
                "portrait", m.portrait.isEmpty() ? "" : r.img(m.portrait), "hongbao", Store.money(m.hongbao));
    }

    static Store.Member create(Req r, String mobile) {
        Store.Member m = r.s.createMember(mobile);
        m.portrait = "/img/portrait/" + m.id + ".png";
        return m;
    }

    /** mobile, action: a new code for that action (register needs an unknown mobile, the password actions a known one). */
    static Answer send(Req r) {
        String mobile = r.str("mobile");
        String action = r.str("action");
        if (!mobile(mobile)) {
            return Answer.fail("请输入正确的手机号");
        }
        boolean known = r.s.memberByMobile(mobile) != null;
        if (REGISTER.equals(action) && known) {
            return Answer.fail("该手机号已注册");
        }
        if ((FORGET.equals(action) || PAY_PASSWORD.equals(action)) && !known) {
            return Answer.fail("该手机号未注册");
        }
        if (r.s.sendSms(mobile, action) == null) {
            return Answer.fail("今日短信发送次数已达上限");
        }
        return Answer.ok().msg("验证码已发送");
    }

    /** mobile, action, imgCode (the SMS code). */
    static Answer verify(Req r) {
        return r.s.checkSms(r.str("mobile"), r.str("action"), r.str("imgCode")) ? Answer.ok().msg("验证成功") : Answer.fail("验证码错误");
    }

    /** mobile: 0 when registered, -1 with extend "-1" when not. */
    static Answer get(Req r) {
        Store.Member m = r.s.memberByMobile(r.str("mobile"));
        return m != null ? Answer.ok(member(r, m)).msg("该手机号已注册") : Answer.fail("该手机号未注册").extend("-1");
    }

    /** login, password, type: 0 password (MD5), 1 SMS code (an unknown mobile becomes a member). */
    static Answer login(Req r) {
        String mobile = r.str("login");
        Store.Member m = r.s.memberByMobile(mobile);
        if ("1".equals(r.str("type"))) {
            if (!r.s.useCode(mobile, LOGIN, r.str("password"))) {
                return Answer.fail("验证码错误");
            }
            if (m == null) {
                m = create(r, mobile);
            }
        } else if (m == null) {
            return Answer.none("帐号不存在");
        } else if (!Store.samePassword(m.password, r.str("password"))) {
            return Answer.fail("密码错误");
        }
        return Answer.ok(member(r, m)).id(m.id).msg("登录成功");
    }

    /** login, password (MD5): after the mobile's register code was verified. */
    static Answer register(Req r) {
        String mobile = r.str("login");
        if (r.s.memberByMobile(mobile) != null) {
            return Answer.fail("该手机号已注册");
        }
        if (!r.has("password")) {
            return Answer.fail("请设置密码");
        }
        if (!r.s.useVerified(mobile, REGISTER)) {
            return Answer.fail("请先验证手机号");
        }
        Store.Member m = create(r, mobile);
        m.password = r.str("password");
        return Answer.ok(member(r, m)).id(m.id).msg("注册成功");
    }

    /** mobile, password (MD5): after the mobile's forget-password code was verified. */
    static Answer forget(Req r) {
        Store.Member m = r.s.memberByMobile(r.str("mobile"));
        if (m == null) {
            return Answer.fail("该手机号未注册");
        }
        if (!r.has("password")) {
            return Answer.fail("请设置密码");
        }
        if (!r.s.useVerified(m.mobile, FORGET)) {
            return Answer.fail("请先验证手机号");
        }
        m.password = r.str("password");
        return Answer.ok(member(r, m)).id(m.id).msg("密码已重置");
    }

    /** login: the member with this mobile, created when unknown. */
    static Answer checkAndCreate(Req r) {
        String mobile = r.str("login");
        if (!mobile(mobile)) {
            return Answer.fail("请输入正确的手机号");
        }
        Store.Member m = r.s.memberByMobile(mobile);
        boolean created = m == null;
        if (created) {
            m = create(r, mobile);
        }
        return Answer.ok(StandInServer.set(member(r, m), "created", created ? "T" : "F")).id(m.id);
    }
}
