/*
 * Stand-in for the payment SDK's billing service (not the real service). It registers the
 * billing endpoints on a StandInServer and answers from what it holds in memory: the catalogue
 * (products, givens, pay list, cashier profiles), orders, owned products, subscriptions and
 * redeem codes, withholding agreements and the SMS payments channels report. payments/create
 * makes an order that stays unpaid; only an accepted withholding charge (below) marks an order
 * paid and its product owned. A WeChat (wx_version v3) order also carries its signed prepay
 * parameters.
 * The withholding methods (Alipay fast 157/235 and no-password 238, WeChat fast 236/237), where
 * creating the order is the charge, are refused: with err_code 10000 when the player (by access
 * token) has no agreement of that kind, else with 10001 unless a test has set withholdingAccepted,
 * when the order is created paid. Alipay agreements are applied for (sign) and confirmed
 * (sign_ack, naming the application); WeChat ones are signed in WeChat, which only a test's
 * signAgreement stands in for.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingService {
	/** Replies of the plain profile endpoints, by path (e.g. "Paymentprofiles/pre_info"). */
	public final Map<String, String> profiles = new ConcurrentHashMap<String, String>();
	/** product id -> {identifier, name, price, type} */
	private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
	/** player id -> owned product ids */
	private final Map<String, Set<String>> owned = new ConcurrentHashMap<String, Set<String>>();
	private final Set<String> subscriptions = new HashSet<String>();
	/** redeem code -> gift JSON */
	public final Map<String, String> redeemCodes = new ConcurrentHashMap<String, String>();
	/** SMS payments a channel reported (pay_type, amount) */
	public final List<Map<String, String>> smsReports = new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>();
	/** product id -> its pay configs as a JSON object ({payConfigKey: {...}}) */
	public final Map<String, String> payConfigs = new ConcurrentHashMap<String, String>();
	/** Whether withholding charges go through; only a test sets it. */
	public volatile boolean withholdingAccepted;
	/** the WeChat merchant (partner) id of the game */
	public final String wechatPartnerId = "1000000001";
	private static final Map<String, String> WITHHOLDING = new HashMap<String, String>();
	static {
		WITHHOLDING.put("157", "alipay");
		WITHHOLDING.put("235", "alipay");
		WITHHOLDING.put("238", "alipay");
		WITHHOLDING.put("236", "wechat");
		WITHHOLDING.put("237", "wechat");
	}
	/** "alipay/token" or "wechat/token" of the players with an agreement */
	private final Set<String> agreements = ConcurrentHashMap.newKeySet();
	/** token -> pending Alipay agreement application */
	private final Map<String, String> applications = new ConcurrentHashMap<String, String>();
	private int nextOrder = 1000;

	private final StandInServer server;

	public BillingService(StandInServer server) {
		this.server = server;
		String[] plain = {"Paymentprofiles/onlinepay_show_times", "Paymentprofiles/pay_discount",
				"Paymentprofiles/online_pay_detected", "Paymentprofiles/cashier_show_plans",
				"Paymentprofiles/alipay_fastpay_manage", "Paymentprofiles/givens", "Paymentprofiles/pre_info",
				"Paymentprofiles/pay_list", "Paymentprofiles/method_switch", "Paymentprofiles/plugin_config"};
		for (final String path : plain) {
			server.handle("/" + path, new Handler() {
				@Override
				String answer(Map<String, String> p) {
					String body = profiles.get(path);
					if (body == null) {
						throw new NotFound();
					}
					return body;
				}
			});
		}
		server.handle("/payments/products", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				StringBuilder sb = new StringBuilder("[");
				synchronized (products) {
					for (Map.Entry<String, String[]> e : products.entrySet()) {
						String[] v = e.getValue();
						if (sb.length() > 1) {
							sb.append(',');
						}
						sb.append("{\"product\":{\"id\":\"").append(e.getKey()).append("\",\"identifier\":\"").append(v[0])
								.append("\",\"name\":\"").append(v[1]).append("\",\"price\":").append(v[2])
								.append(",\"type\":").append(v[3]).append("},\"allowPayList\":false");
						String config = payConfigs.get(e.getKey());
						sb.append(config == null ? "" : ",\"payConfig\":" + config).append('}');
					}
				}
				return sb.append(']').toString();
			}
		});
		server.handle("/payments/create", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				String kind = WITHHOLDING.get(p.get("paymethod"));
				if (kind != null && !agreements.contains(kind + "/" + p.get("access_token"))) {
					throw new Refused(400, "{\"err_code\":10000,\"err_detail\":\"no withholding agreement\"}");
				}
				if (kind != null && !withholdingAccepted) {
					throw new Refused(400, "{\"err_code\":10001,\"err_detail\":\"withholding refused\"}");
				}
				String id;
				synchronized (BillingService.this) {
					id = "order" + (++nextOrder);
				}
				Map<String, String> order = new LinkedHashMap<String, String>(p);
				order.put("id", id);
				order.put("status", "unpaid");
				orders.put(id, order);
				if (kind != null) {
					markPaid(id);
				}
				String price = p.containsKey("price") ? p.get("price") : price(p.get("product_id"));
				return "{\"id\":\"" + id + "\",\"product_id\":\"" + p.get("product_id") + "\",\"price\":" + price
						+ ",\"paymethod\":" + p.get("paymethod") + ",\"status\":\"" + order.get("status") + "\",\"created\":"
						+ System.currentTimeMillis() + ("v3".equals(p.get("wx_version")) ? prepay(p.get("appid"), id) : "") + "}";
			}
		});
		server.handle("/payments/report", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				Map<String, String> order = orders.get(String.valueOf(p.get("order_id")));
				return "{\"order_id\":\"" + p.get("order_id") + "\",\"status\":\"" + (order == null ? "unknown" : order.get("status")) + "\"}";
			}
		});
		server.handle("/payments/owned", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				StringBuilder sb = new StringBuilder("[");
				for (String id : ownedBy(p.get("player_id"))) {
					String[] v = products.get(id);
					if (v != null) {
						sb.append(sb.length() > 1 ? "," : "").append('"').append(v[0]).append('"');
					}
				}
				return sb.append(']').toString();
			}
		});
		server.handle("/product_had_paid", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				boolean paid = ownedBy(p.get("player_id")).contains(p.get("product_id"));
				return "{\"product_id\":\"" + p.get("product_id") + "\",\"is_paid\":" + paid + "}";
			}
		});
		subscription("/alipay_query_deduction", false, "1");
		subscription("/get_wx_sub_record", false, "2");
		subscription("/close_alipay_deduction", true, "1");
		subscription("/cancel_wx_sub_record", true, "2");
		server.handle("/wx_sign_client_arguments", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				return "{\"result\":{\"sign_url\":\"" + BillingService.this.server.baseUrl() + "/wx_sign_page?product_id="
						+ p.get("product_id") + "\"}}";
			}
		});
		server.handle("/wx_sign_status_query", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				boolean signed = agreements.contains("wechat/" + p.get("access_token"));
				return "{\"result\":{\"sign_info\":{\"result_code\":\"" + (signed ? "SUCCESS" : "NOT_SIGNED") + "\"}}}";
			}
		});
		unsign("/wx_unsign_agreement", "wechat");
		server.handle("/alipay_agreement_query", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				boolean signed = agreements.contains("alipay/" + p.get("access_token"));
				return "{\"result\":{\"status\":\"" + (signed ? "NORMAL" : "UNSIGNED") + "\"}}";
			}
		});
		server.handle("/alipay_agreement_sign", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				String apply;
				synchronized (BillingService.this) {
					apply = "apply" + (++nextOrder);
				}
				applications.put(String.valueOf(p.get("access_token")), apply);
				return "{\"result\":{\"apply_id\":\"" + apply + "\"}}";
			}
		});
		server.handle("/alipay_agreement_sign_ack", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				String token = String.valueOf(p.get("access_token"));
				if (p.get("apply_id") == null || !p.get("apply_id").equals(applications.remove(token))) {
					return "{\"result\":{\"error\":\"no such application\"}}";
				}
				agreements.add("alipay/" + token);
				return "{\"result\":{\"status\":\"NORMAL\"}}";
			}
		});
		unsign("/alipay_agreement_unsign", "alipay");
		server.handle("/channel/sms_report", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				if (p.get("pay_type") == null || p.get("amount") == null) {
					throw new Refused(400, "{\"err_code\":400,\"err_detail\":\"pay_type and amount required\"}");
				}
				smsReports.add(p);
				return "{\"result\":\"ok\"}";
			}
		});
		server.handle("/redeem/exchange", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				String gift = redeemCodes.remove(String.valueOf(p.get("code")));
				if (gift == null) {
					throw new Refused(400, "{\"err_code\":404,\"err_detail\":\"invalid redeem code\"}");
				}
				return gift;
			}
		});
	}

	private void subscription(String path, final boolean close, final String type) {
		server.handle(path, new Handler() {
			@Override
			String answer(Map<String, String> p) {
				String key = type + "/" + p.get("player_id") + "/" + p.get("product_id");
				synchronized (subscriptions) {
					if (!subscriptions.contains(key)) {
						return "未订阅";
					}
					if (close) {
						subscriptions.remove(key);
						return "关闭成功";
					}
					return "已订阅，查询成功";
				}
			}
		});
	}

	private void unsign(String path, final String kind) {
		server.handle(path, new Handler() {
			@Override
			String answer(Map<String, String> p) {
				if (!agreements.remove(kind + "/" + p.get("access_token"))) {
					throw new Refused(400, "{\"err_code\":404,\"err_detail\":\"no agreement\"}");
				}
				return "{\"result\":\"unsigned\"}";
			}
		});
	}

	/** WeChat prepay parameters of an order, signed (SHA-1 of the sorted fields). */
	private String prepay(String appId, String orderId) {
		String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String fields = "appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + wechatPartnerId
				+ "&prepayid=wx" + orderId + "&timestamp=" + time;
		return ",\"appid\":\"" + appId + "\",\"partnerid\":\"" + wechatPartnerId + "\",\"prepayid\":\"wx" + orderId
				+ "\",\"noncestr\":\"" + nonce + "\",\"timestamp\":\"" + time + "\",\"packagevalue\":\"Sign=WXPay\",\"sign\":\""
				+ DigestUtils.sha1Hex(fields) + "\"";
	}

	/** A test's own call: the player (by access token) has signed a withholding agreement ("alipay" or "wechat"). */
	public void signAgreement(String kind, String token) {
		agreements.add(kind + "/" + token);
	}

	public void addProduct(String id, String identifier, String name, float price, int type) {
		synchronized (products) {
			products.put(id, new String[]{identifier, name, String.valueOf(price), String.valueOf(type)});
		}
	}

	private String price(String productId) {
		String[] v = productId == null ? null : products.get(productId);
		return v == null ? "0" : v[2];
	}

	private Set<String> ownedBy(String player) {
		Set<String> set = owned.get(String.valueOf(player));
		return set != null ? set : new HashSet<String>();
	}

	/** The order is paid and its product owned by the order's player. */
	private void markPaid(String orderId) {
		Map<String, String> order = orders.get(orderId);
		order.put("status", "paid");
		String player = String.valueOf(order.get("player_id"));
		Set<String> set = owned.get(player);
		if (set == null) {
			set = new HashSet<String>();
			owned.put(player, set);
		}
		set.add(order.get("product_id"));
	}

	/** A test's own call: the player holds a subscription (type 1 Alipay, 2 WeChat) to the product. */
	public void subscribe(String type, String player, String productId) {
		synchronized (subscriptions) {
			subscriptions.add(type + "/" + player + "/" + productId);
		}
	}

	private static class NotFound extends RuntimeException {
	}

	private static class Refused extends RuntimeException {
		final int status;
		final String body;

		Refused(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private abstract class Handler implements HttpHandler {
		abstract String answer(Map<String, String> params);

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				StandInServer.reply(exchange, 200, "application/json", answer(StandInServer.params(exchange)));
			} catch (NotFound e) {
				StandInServer.reply(exchange, 404, "application/json", "{\"err_code\":404,\"err_detail\":\"not found\"}");
			} catch (Refused e) {
				StandInServer.reply(exchange, e.status, "application/json", e.body);
			}
		}
	}
}
