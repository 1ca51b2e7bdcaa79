/*
 * Example caller of the library: logs in to the FIX middleware, asks for the market's info, then
 * answers the money-in notices (JYS.<market>.101) that the middleware pushes, until Ctrl-C.
 *
 *   FixClientExample <middleware host:port> <user> <password> <market FID_JYS> <account FID_ZJZH>
 */
import com.evvirio.etm.qss.client.FixClientImpl;
import com.evvirio.etm.qss.client.fixservice.FixCommInfoBean;
import com.evvirio.etm.qss.client.fixservice.IFixCommService;
import com.evvirio.etm.qss.client.fixservice.bean.ResultBean;

import java.util.HashMap;
import java.util.Map;

public class FixClientExample {

	public static void main(String[] args) throws InterruptedException {
		FixCommInfoBean bean = new FixCommInfoBean();
		bean.setAddress(args[0]);
		bean.setUser(args[1]);
		bean.setPassword(args[2]);
		bean.setName("FixClientExample");
		bean.setVersion("1.0");
		FixClientImpl client = new FixClientImpl();
		client.createClient(bean, "32");

		Map<String, String> request = new HashMap<String, String>();
		request.put("FID_JYS", args[3]);
		request.put("FID_ZJZH", args[4]);
		ResultBean<Map<String, String>> result = client.getJyscInfo(request);
		System.out.println("getJyscInfo: success=" + result.isSuccess() + ", code=" + result.getCode()
				+ ", msg=" + result.getMsg() + ", object=" + result.getObject());
		if (!result.isSuccess()) {
			return;
		}

		final IFixCommService fix = client.getFixCommService();
		client.addBankMoneyInNotice(args[3], null, (sess, comm) -> {
			System.out.println("money-in notice: FID_JYS=" + sess.getItem(599) + ", FID_ZJZH=" + sess.getItem(716)
					+ ", FID_ZZJE=" + sess.getItem(733) + ", FID_SQH=" + sess.getItem(912) + ", FID_YHZH=" + sess.getItem(693));
			fix.writeStart(sess);
			fix.write(sess, 507, "1");
			fix.write(sess, 508, "received " + sess.getItem(733));
			fix.writeEnd(sess);
			return true;
		});
		System.out.println("waiting for notices JYS." + args[3] + ".101, Ctrl-C ends");
		Thread.currentThread().join();
	}
}
