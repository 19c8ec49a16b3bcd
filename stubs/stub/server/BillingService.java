/*
 * Stand-in for the payment SDK's billing service (not the real service). It registers the
 * billing endpoints on a StandInServer and answers from what it holds in memory: the catalogue
 * (products, givens, pay list, cashier profiles), orders, owned products, subscriptions,
 * redeem codes and the SMS payments channels report. payments/create makes an order that stays
 * unpaid and status queries answer unpaid; only markPaid (a test's own call) marks an order paid
 * and its product owned.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
	/** every request, as "path?params" */
	public final List<String> requests = new ArrayList<String>();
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
								.append(",\"type\":").append(v[3]).append("},\"allowPayList\":false}");
					}
				}
				return sb.append(']').toString();
			}
		});
		server.handle("/payments/create", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				String id;
				synchronized (BillingService.this) {
					id = "order" + (++nextOrder);
				}
				Map<String, String> order = new LinkedHashMap<String, String>(p);
				order.put("id", id);
				order.put("status", "unpaid");
				orders.put(id, order);
				String price = p.containsKey("price") ? p.get("price") : price(p.get("product_id"));
				return "{\"id\":\"" + id + "\",\"product_id\":\"" + p.get("product_id") + "\",\"price\":" + price
						+ ",\"paymethod\":" + p.get("paymethod") + ",\"status\":\"unpaid\",\"created\":" + System.currentTimeMillis() + "}";
			}
		});
		server.handle("/payments/status", new Handler() {
			@Override
			String answer(Map<String, String> p) {
				Map<String, String> order = orders.get(String.valueOf(p.get("order_id")));
				if (order == null) {
					throw new NotFound();
				}
				return "{\"order_id\":\"" + p.get("order_id") + "\",\"status\":\"" + order.get("status") + "\"}";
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

	/** A test's own call: the order is paid and its product owned by the order's player. */
	public void markPaid(String orderId) {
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
			Map<String, String> p = StandInServer.params(exchange);
			synchronized (requests) {
				requests.add(exchange.getRequestURI().getPath().substring(1) + "?" + p);
			}
			try {
				StandInServer.reply(exchange, 200, "application/json", answer(p));
			} catch (NotFound e) {
				StandInServer.reply(exchange, 404, "application/json", "{\"err_code\":404,\"err_detail\":\"not found\"}");
			} catch (Refused e) {
				StandInServer.reply(exchange, e.status, "application/json", e.body);
			}
		}
	}
}
