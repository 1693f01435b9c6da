// Stand-in of the app's back end (a replacement, not the real server): the member's wallet (balance,
// pay password, withdrawals and the list of movements).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import standin.StandInServer.Answer;
import standin.StandInServer.Op;
import standin.StandInServer.Req;

import java.util.Map;

import static standin.StandInServer.en;
import static standin.StandInServer.obj;

final class AccountApi {
    private AccountApi() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("member.account.info", AccountApi::info);
        ops.put("member.account.withdraw", AccountApi::withdraw);
        ops.put("member.account.pwd", AccountApi::password);
    }

    static Store.Member member(Req r) {
        return r.member(r.has("userId") ? "userId" : "memberId");
    }

    /** userId (or memberId): account {password ("" when not set), balance}, realName, aliPayAccount, bills (newest first). */
    static Answer info(Req r) throws JSONException {
        Store.Member m = member(r);
        if (m == null) {
            return Answer.fail("请先登录");
        }
        JSONArray bills = new JSONArray();
        for (int i = m.bills.size() - 1; i >= 0; i--) {
            Store.Bill b = m.bills.get(i);
            bills.put(obj("id", b.id, "type", en(b.type, b.typeName), "amount", Store.money(b.amount), "balance", Store.money(b.balance),
                    "status", en(b.status, b.statusName), "gmtCreate", b.created, "time", Store.time(b.created), "memo", b.memo));
        }
        JSONObject account = obj("memberId", m.id, "password", m.payPassword, "balance", Store.money(m.balance));
        return Answer.ok().id(m.id).put("account", account).put("realName", m.realName)
                .put("aliPayAccount", m.aliPayAccount).put("bills", bills);
    }

    /** memberId, realName, alipayAccount, withdrawMoney: takes the money off the balance as a withdrawal being processed. */
    static Answer withdraw(Req r) throws JSONException {
        Store.Member m = r.member("memberId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        if (!r.has("realName") || !r.has("alipayAccount")) {
            return Answer.fail("请填写真实姓名和支付宝账号");
        }
        Double money = r.dbl("withdrawMoney");
        if (money == null || money <= 0) {
            return Answer.fail("请输入正确的提现金额");
        }
        if (money > m.balance + 1e-9) {
            return Answer.fail("提现金额超过可用余额");
        }
        m.balance -= money;
        m.realName = r.str("realName");
        m.aliPayAccount = r.str("alipayAccount");
        Store.Bill b = r.s.bill(m, "WITHDRAW", "提现", -money, "APPLY", "处理中", "提现到支付宝 " + m.aliPayAccount);
        return Answer.ok(obj("balance", Store.money(m.balance))).id(b.id).msg("提现申请已提交");
    }

    /** memberId, newPassword (MD5), type SET_PWD or FORGET_PWD (after the mobile's pay-password code was verified) or CHANGE_PWD with oldPassword (MD5). */
    static Answer password(Req r) throws JSONException {
        Store.Member m = r.member("memberId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        String type = r.str("type");
        if (!r.has("newPassword")) {
            return Answer.fail("请输入支付密码");
        }
        if ("CHANGE_PWD".equals(type)) {
            if (!Store.samePassword(m.payPassword, r.str("oldPassword"))) {
                return Answer.fail("原支付密码错误");
            }
            m.payPassword = r.str("newPassword");
            return Answer.ok().id(m.id).msg("支付密码已修改");
        }
        if ("SET_PWD".equals(type) && !m.payPassword.isEmpty()) {
            return Answer.fail("支付密码已设置");
        }
        if (!"SET_PWD".equals(type) && !"FORGET_PWD".equals(type)) {
            return Answer.fail("不支持的操作: " + type);
        }
        if (!r.s.useVerified(m.mobile, MemberApi.PAY_PASSWORD)) {
            return Answer.fail("请先验证手机号");
        }
        m.payPassword = r.str("newPassword");
        return Answer.ok().id(m.id).msg("SET_PWD".equals(type) ? "支付密码已设置" : "支付密码已重置");
    }
}
