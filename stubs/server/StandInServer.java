// Stands in for the app's server (the https://www.<name>.example hosts that com.frame.util.ServerAddress
// points at server.url): a plain HTTP server on 127.0.0.1 that keeps records in memory per request
// path, loaded from stubs/server/data.json (and stubs/server/data/*.json), and computes every answer
// from those records and the request, in the envelope FHelper.getData reads. README.md has the format.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private final File dataFile;
	private final HttpServer http;
	private JsonObject paths;
	private final List<String> ignore = new ArrayList<String>();
	private String pageParam = "spage", sizeParam = "pageSize";
	private final Map<String, JsonArray> stores = new HashMap<String, JsonArray>();
	/** The files uploaded since the last load, by file name: answered at any address ending in that name. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** The last serial number a "$time:P" with # gave since the last load. */
	private int serial;

	/** Starts on 127.0.0.1:port (0 takes a free port) with the records of dataFile. */
	public StandInServer(File dataFile, int port) throws IOException {
		this.dataFile = dataFile;
		load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** (Re)reads the data file and the files in data/ beside it, dropping every change made since. */
	public synchronized void load() throws IOException {
		List<File> files = new ArrayList<File>();
		files.add(dataFile);
		File[] more = new File(dataFile.getParentFile(), "data").listFiles((d, n) -> n.endsWith(".json"));
		if (more != null) {
			Arrays.sort(more);
			files.addAll(Arrays.asList(more));
		}
		paths = new JsonObject();
		ignore.clear();
		stores.clear();
		uploads.clear();
		serial = 0;
		for (File f : files) {
			JsonObject data = GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class);
			if (data.has("ignore")) {
				for (JsonElement e : data.getAsJsonArray("ignore")) ignore.add(e.getAsString());
			}
			if (data.has("paging")) {
				pageParam = data.getAsJsonObject("paging").get("page").getAsString();
				sizeParam = data.getAsJsonObject("paging").get("size").getAsString();
			}
			for (Map.Entry<String, JsonElement> p : data.getAsJsonObject("paths").entrySet()) {
				JsonObject conf = p.getValue().getAsJsonObject();
				// A path that several files name (a code list many screens read) keeps the records of
				// all of them, and the actions of all of them, the first file's where two name one.
				if (!paths.has(p.getKey())) {
					paths.add(p.getKey(), conf.deepCopy());
				} else if (conf.has("actions")) {
					JsonObject kept = paths.getAsJsonObject(p.getKey());
					if (!kept.has("actions")) kept.add("actions", new JsonObject());
					for (Map.Entry<String, JsonElement> a : conf.getAsJsonObject("actions").entrySet()) {
						if (!kept.getAsJsonObject("actions").has(a.getKey())) kept.getAsJsonObject("actions").add(a.getKey(), a.getValue());
					}
				}
				if (conf.has("records")) stores.computeIfAbsent(p.getKey(), k -> new JsonArray()).addAll(seeded(conf.getAsJsonArray("records").deepCopy()));
			}
		}
	}

	/** A seeded record's text "$time..." is computed at load as "set" computes it (an order to pay made minutes ago). */
	private JsonArray seeded(JsonArray records) {
		for (JsonElement r : records) {
			JsonObject times = new JsonObject();
			for (Map.Entry<String, JsonElement> e : r.getAsJsonObject().entrySet()) {
				if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("$time")) times.add(e.getKey(), e.getValue());
			}
			JsonObject as = new JsonObject();
			as.add("set", times);
			set(r.getAsJsonObject(), as);
		}
		return records;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), q);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
		} else if (type != null && type.startsWith("multipart/form-data")) {
			multipart(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), type, q);
		}
		String path = ex.getRequestURI().getPath();
		String mAction = q.containsKey("mAction") ? q.get("mAction") : "";
		JsonObject conf = paths.has(path) ? paths.getAsJsonObject(path) : null;
		if (conf == null && picture(ex, path)) return;
		JsonObject act = null;
		if (conf != null) {
			JsonObject acts = conf.getAsJsonObject("actions");
			act = acts.has(mAction) ? acts.getAsJsonObject(mAction) : acts.has("*") ? acts.getAsJsonObject("*") : null;
		}
		JsonObject resultMap;
		int status = 200;
		if (act == null) {
			status = 404;
			resultMap = envelope(0, new JsonPrimitive("stand-in: no entry for " + path + " mAction=" + mAction));
		} else {
			resultMap = answer(path, conf, act, q);
			// "beside": N also puts reInfos into resultMap as N, for callers that read it there.
			if (act.has("beside")) resultMap.add(act.get("beside").getAsString(), resultMap.get("reInfos"));
			// "with": {"name": N, "path": P, "on": F, "query": Q} also puts into resultMap as N the record of P
			// whose F equals the query's Q (e.g. the profile of the person whose posts are listed).
			if (act.has("with")) {
				JsonObject w = act.getAsJsonObject("with");
				JsonObject other = recordOf(w.get("path").getAsString(), w.get("on").getAsString(), q.get(w.get("query").getAsString()));
				if (other != null) resultMap.add(w.get("name").getAsString(), other.deepCopy());
			}
			// "spread": reInfos' fields also in resultMap, for callers that read the record there.
			if (act.has("spread") && resultMap.get("reInfos").isJsonObject()) {
				for (Map.Entry<String, JsonElement> e : resultMap.getAsJsonObject("reInfos").entrySet()) {
					if (!resultMap.has(e.getKey())) resultMap.add(e.getKey(), e.getValue());
				}
			}
			// "textCode": AICODE as text ("1"), for callers that compare it with a string.
			if (act.has("textCode")) resultMap.addProperty("AICODE", resultMap.get("AICODE").getAsString());
		}
		System.err.println("stand-in: " + ex.getRequestMethod() + " " + path + " " + q + " -> " + status + " AICODE " + resultMap.get("AICODE"));
		JsonObject body = new JsonObject();
		body.add("resultMap", resultMap);
		// "flat": reInfos' fields also at the top of the answer, for callers that read it raw
		// (JsonTools.getJson24H).
		if (act != null && act.has("flat") && resultMap.get("reInfos").isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : resultMap.getAsJsonObject("reInfos").entrySet()) body.add(e.getKey(), e.getValue());
		}
		byte[] out = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** An address ending in the name of an uploaded file gets that file's bytes; another picture address (.png, .jpg,
	 * .jpeg) with no entry gets the one plain placeholder picture beside the data file, a .pdf address the one plain
	 * placeholder document. */
	private boolean picture(HttpExchange ex, String path) throws IOException {
		byte[] out = uploads.get(path.substring(path.lastIndexOf('/') + 1));
		boolean pdf = path.toLowerCase().endsWith(".pdf");
		if (out == null && !pdf && !path.toLowerCase().matches(".*\\.(png|jpe?g)$")) return false;
		System.err.println("stand-in: " + ex.getRequestMethod() + " " + path + " -> 200 " + (out != null ? "uploaded file" : pdf ? "placeholder document" : "placeholder picture"));
		if (out == null) out = Files.readAllBytes(new File(dataFile.getParentFile(), pdf ? "placeholder.pdf" : "placeholder.png").toPath());
		ex.getResponseHeaders().set("Content-Type", pdf ? "application/pdf" : "image/png");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
		return true;
	}

	/** One action's generic behaviour (its "op") on the path's store. */
	private JsonObject answer(String path, JsonObject conf, JsonObject act, Map<String, String> q) {
		String op = str(act, "op", "list");
		String key = str(act, "key", str(conf, "key", "id"));
		// "store" on an action (else on the path): keep this action's records with another path's.
		JsonObject from = act.has("store") ? act : conf;
		JsonArray store = stores.computeIfAbsent(from.has("store") ? from.get("store").getAsString() : path, k -> new JsonArray());
		// "in": N: the records are the elements of the arrays N of the store's records (an order's goods).
		if (from.has("in")) {
			JsonArray inner = new JsonArray();
			for (JsonElement r : store) {
				JsonElement a = r.getAsJsonObject().get(from.get("in").getAsString());
				if (a != null && a.isJsonArray()) inner.addAll(a.getAsJsonArray());
			}
			store = inner;
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (!ignore.contains(e.getKey()) && !e.getKey().equals(pageParam) && !e.getKey().equals(sizeParam)
					&& !contains(act, "ignore", e.getKey())) {
				String name = act.has("fields") && act.getAsJsonObject("fields").has(e.getKey())
						? act.getAsJsonObject("fields").get(e.getKey()).getAsString() : e.getKey();
				// "decode": query fields the caller URL-encoded itself, stored decoded.
				fields.put(name, contains(act, "decode", e.getKey()) ? decode(e.getValue()) : e.getValue());
			}
		}
		// The records an op works on: those equal on "match" (or on the key for update/delete), else
		// those agreeing with every non-empty query field they hold.
		List<String> match = new ArrayList<String>();
		if (act.has("match")) {
			for (JsonElement e : act.getAsJsonArray("match")) match.add(e.getAsString());
		} else if (op.equals("update") || op.equals("delete")) {
			match.add(key);
		}
		// "where": {W: V}: only records whose W is V (a coupon already bound, whoever holds it).
		// "member": {"field": F, "path": P, "on": K}: the query's F is looked for on P's records with the
		// record's K, not on the record (the groups a user belongs to).
		JsonObject member = act.has("member") ? act.getAsJsonObject("member") : null;
		String memberOf = member != null ? fields.remove(member.get("field").getAsString()) : null;
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonElement e : store) {
			if (matches(e.getAsJsonObject(), fields, match, act) && holds(e.getAsJsonObject(), act) && (memberOf == null || memberOf.isEmpty() || belongs(e.getAsJsonObject(), member, memberOf))) hits.add(e.getAsJsonObject());
		}
		int found = act.has("found") ? act.get("found").getAsInt() : 1;
		int missing = act.has("missing") ? act.get("missing").getAsInt() : 0;
		switch (op) {
			case "list":
				// "missing" on a list: no hits is a refusal (AICODE missing, the text "reply"), for
				// callers that read an empty list as an error answer.
				if (hits.isEmpty() && act.has("missing")) return envelope(missing, act.has("reply") ? act.get("reply") : new JsonPrimitive("stand-in: no matching record"));
				sort(hits, sortBy(act, q));
				return envelope(1, shape(act, "paged", page(hits, q), hits.size(), q, store));
			case "count":
				return envelope(hits.isEmpty() ? missing : found, new JsonPrimitive(hits.size()));
			case "sum":
				double sum = 0;
				for (JsonObject r : hits) sum += number(value(r, act.get("field").getAsString()));
				return envelope(found, new JsonPrimitive(sum));
			case "add":
				if (!checked(act, q)) return envelope(0, act.getAsJsonObject("check").get("reply"));
				if (!match.isEmpty() && !hits.isEmpty()) {
					return envelope(found, shape(act, "object", hits.subList(0, 1), 1, q, store));
				}
				JsonObject rec = new JsonObject();
				for (Map.Entry<String, String> e : fields.entrySet()) rec.addProperty(e.getKey(), e.getValue());
				if (!rec.has(key)) rec.addProperty(key, newId());
				// "keep": the add stores its joined fields too (a membership keeps its family's name).
				if (act.has("keep")) join(act, rec);
				pick(rec, act, q);
				set(rec, act);
				copy(rec, act, q);
				fill(rec, act);
				store.add(rec);
				only(store, List.of(rec), act);
				then(act, List.of(rec), q);
				// "reply": the text an add answers too (callers that show it), else the new record.
				return envelope(1, act.has("reply") ? act.get("reply") : shape(act, "object", List.of(rec), 1, q, store));
			case "one":
			case "update":
			case "delete":
				// "else": with no matching record, another action answers (one path serving two kinds of caller).
				if (hits.isEmpty() && act.has("else")) return answer(path, conf, act.getAsJsonObject("else"), q);
				if (hits.isEmpty()) return envelope(missing, new JsonPrimitive("stand-in: no matching record"));
				if (op.equals("update") && below(hits, act, q)) return envelope(0, act.getAsJsonObject("below").get("reply"));
				for (JsonObject r : hits) {
					if (op.equals("update")) {
						for (Map.Entry<String, String> e : fields.entrySet()) {
							if (!match.contains(e.getKey())) r.addProperty(e.getKey(), e.getValue());
						}
						copy(r, act, q);
						set(r, act);
					} else if (op.equals("delete")) {
						store.remove(r);
					}
				}
				if (op.equals("update")) {
					only(store, hits, act);
					then(act, hits, q);
				}
				// "reply": the text a delete answers (callers that show it), else how many went.
				if (op.equals("delete")) return envelope(found, act.has("reply") ? act.get("reply") : new JsonPrimitive(hits.size()));
				// "field": F answers the first record's F itself (callers that read reInfos as that value).
				if (act.has("field")) return envelope(found, hits.get(0).get(act.get("field").getAsString()));
				return envelope(found, act.has("reply") ? act.get("reply") : shape(act, "object", hits, hits.size(), q, store));
			default:
				return envelope(0, new JsonPrimitive("stand-in: unknown op " + op));
		}
	}

	private boolean matches(JsonObject rec, Map<String, String> fields, List<String> match, JsonObject act) {
		if (!match.isEmpty()) {
			for (String m : match) {
				String want = fields.get(m);
				JsonElement have = rec.get(m);
				// A comma- or semicolon-separated value (ids of a multiple delete) matches any of its parts.
				if (want == null || have == null || !Arrays.asList(want.split("[,;]")).contains(text(have))) return false;
			}
			return true;
		}
		for (Map.Entry<String, String> e : fields.entrySet()) {
			JsonElement have = value(rec, e.getKey());
			if (have == null && strict(act, e.getKey(), e.getValue())) return false;
			if (have == null || e.getValue().isEmpty()) continue;
			boolean like = contains(act, "like", e.getKey());
			if (like ? !text(have).contains(e.getValue()) : !text(have).equals(e.getValue())) return false;
		}
		return true;
	}

	/** P's records (member "path") hold one with the record's K ("on") and F ("field") = value. */
	private boolean belongs(JsonObject rec, JsonObject member, String value) {
		String on = member.get("on").getAsString(), field = member.get("field").getAsString();
		for (JsonElement e : stores.getOrDefault(member.get("path").getAsString(), new JsonArray())) {
			JsonObject o = e.getAsJsonObject();
			if (rec.has(on) && o.has(on) && o.has(field) && text(o.get(on)).equals(text(rec.get(on))) && text(o.get(field)).equals(value)) return true;
		}
		return false;
	}

	/** "strict": [F, ...]: a record lacking F does not match a query that gives F (a column's list leaves out
	 * the records of no column). */
	private static boolean strict(JsonObject act, String field, String value) {
		return !value.isEmpty() && contains(act, "strict", field);
	}

	/** The page the caller asks for (spage from 1, pageSize), all records when it asks for none. */
	private List<JsonObject> page(List<JsonObject> hits, Map<String, String> q) {
		int size = intParam(q, sizeParam, 0);
		if (size <= 0) size = hits.size();
		int page = intParam(q, pageParam, 1);
		int from = Math.min(hits.size(), Math.max(0, (page - 1) * size));
		return hits.subList(from, Math.min(hits.size(), from + size));
	}

	/** reInfos in the shape the path's callers read: list, paged, object, none; "into" wraps it. */
	private JsonElement shape(JsonObject act, String dflt, List<JsonObject> recs, int total, Map<String, String> q, JsonArray store) {
		JsonArray list = new JsonArray();
		for (JsonObject r : recs) list.add(number(act, tally(act, answers(act, mark(act, left(act, gather(act, join(act, r.deepCopy()), q)), q), q))));
		String shape = str(act, "shape", dflt);
		JsonElement out;
		if (shape.equals("list")) {
			out = list;
		} else if (shape.equals("paged")) {
			JsonObject o = new JsonObject();
			int size = Math.max(1, intParam(q, sizeParam, Math.max(1, total)));
			o.add("viewList", list);
			o.addProperty("page", intParam(q, pageParam, 1));
			o.addProperty("pageSize", size);
			o.addProperty("countPage", (total + size - 1) / size);
			o.addProperty("countRecord", total);
			// "total": N also gives the record count as N, for callers that read it there ("count").
			if (act.has("total")) o.addProperty(act.get("total").getAsString(), total);
			// "distinct": {"name": F} also lists the different values of F over the path's records.
			if (act.has("distinct")) {
				for (Map.Entry<String, JsonElement> d : act.getAsJsonObject("distinct").entrySet()) {
					JsonArray values = new JsonArray();
					for (JsonElement r : store) {
						JsonElement v = value(r.getAsJsonObject(), d.getValue().getAsString());
						if (v != null && !values.contains(v)) values.add(v);
					}
					o.add(d.getKey(), values);
				}
			}
			out = o;
		} else if (shape.equals("none")) {
			out = new JsonPrimitive("");
		} else {
			out = list.size() > 0 ? list.get(0) : new JsonObject();
		}
		if (act.has("into")) {
			JsonObject o = new JsonObject();
			o.add(act.get("into").getAsString(), out);
			out = o;
		}
		return out;
	}

	/** "join": {"path": P, "on": F} adds the fields (or those listed in "fields") of P's record with the same F;
	 * with "as": G, P's F equal to this record's G; "text": N adds them as one JSON text N; a list of joins joins each. */
	private JsonObject join(JsonObject act, JsonObject rec) {
		if (!act.has("join")) return rec;
		JsonArray joins = new JsonArray();
		if (act.get("join").isJsonArray()) joins.addAll(act.getAsJsonArray("join"));
		else joins.add(act.get("join"));
		for (JsonElement je : joins) {
			JsonObject j = je.getAsJsonObject();
			String on = j.get("on").getAsString(), as = str(j, "as", on);
			for (JsonElement e : stores.getOrDefault(j.get("path").getAsString(), new JsonArray())) {
				JsonObject other = e.getAsJsonObject();
				if (rec.has(as) && other.has(on) && text(other.get(on)).equals(text(rec.get(as)))) {
					JsonObject to = j.has("text") ? new JsonObject() : rec;
					for (Map.Entry<String, JsonElement> f : other.entrySet()) {
						if (!to.has(f.getKey()) && (!j.has("fields") || contains(j, "fields", f.getKey()))) {
							to.add(f.getKey(), f.getValue().deepCopy());
						}
					}
					if (j.has("text") && !rec.has(j.get("text").getAsString())) rec.addProperty(j.get("text").getAsString(), GSON.toJson(to));
					break;
				}
			}
		}
		return rec;
	}

	/** "left": {"name": N, "until": F} adds as N the whole seconds from now until the record's time F
	 * (yyyy-MM-dd HH:mm:ss), 0 once past (the time left to pay an order). */
	private JsonObject left(JsonObject act, JsonObject rec) {
		if (!act.has("left")) return rec;
		JsonObject l = act.getAsJsonObject("left");
		JsonElement until = rec.get(l.get("until").getAsString());
		if (until == null) return rec;
		try {
			long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(until)).getTime();
			rec.addProperty(l.get("name").getAsString(), Math.max(0, (end - System.currentTimeMillis()) / 1000));
		} catch (java.text.ParseException e) {
			// not a time: nothing to count to
		}
		return rec;
	}

	/** "mark": {"name": N, "value": V, "path": P, "on": F, "as": G, "query": Q}: the record's N is V when P holds a
	 * record whose F equals this record's G (default F) and whose Q is the query's Q (what one user did); with
	 * "where": {W: V}, only P's records whose W is V (a paper handed in, not saved); with "in": I, each element of the
	 * record's arrays I (dotted: arrays in its elements, a chapter's sections' activities) is marked instead; a list of
	 * them marks each. */
	private JsonObject mark(JsonObject act, JsonObject rec, Map<String, String> q) {
		if (!act.has("mark") || each(act, "mark", one -> mark(one, rec, q))) return rec;
		JsonObject m = act.getAsJsonObject("mark");
		if (m.has("in")) {
			JsonObject one = new JsonObject(), inner = m.deepCopy();
			inner.remove("in");
			one.add("mark", inner);
			for (JsonObject item : items(rec, m.get("in").getAsString())) mark(one, item, q);
			return rec;
		}
		for (JsonElement e : stores.getOrDefault(m.get("path").getAsString(), new JsonArray())) {
			if (did(m, rec, e.getAsJsonObject(), q)) {
				rec.add(m.get("name").getAsString(), (m.has("field") ? e.getAsJsonObject().get(m.get("field").getAsString()) : m.get("value")).deepCopy());
				break;
			}
		}
		return rec;
	}

	/** The first of P's records whose F is the value, or null. */
	private JsonObject recordOf(String path, String on, String value) {
		for (JsonElement e : stores.getOrDefault(path, new JsonArray())) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(on) && text(o.get(on)).equals(value)) return o;
		}
		return null;
	}

	/** When the action's key is a list, does each of its elements as the key of an action of its own; true when it did. */
	private static boolean each(JsonObject act, String key, java.util.function.Consumer<JsonObject> does) {
		if (!act.get(key).isJsonArray()) return false;
		for (JsonElement e : act.getAsJsonArray(key)) {
			JsonObject one = new JsonObject();
			one.add(key, e);
			does.accept(one);
		}
		return true;
	}

	/** other (a record of a mark's or answers' P) has as F this record's G (default F), or with "within": A an element of
	 * its array A has, as Q the query's Q (with "query": {Q: H}, as H), and the "where". */
	private static boolean did(JsonObject m, JsonObject rec, JsonObject other, Map<String, String> q) {
		String on = m.get("on").getAsString(), as = str(m, "as", on);
		Map.Entry<String, JsonElement> query = m.get("query").isJsonObject() ? m.getAsJsonObject("query").entrySet().iterator().next()
				: Map.entry(m.get("query").getAsString(), m.get("query"));
		String by = query.getValue().getAsString();
		boolean same = false;
		for (JsonObject o : m.has("within") ? items(other, m.get("within").getAsString()) : List.of(other)) {
			same |= rec.has(as) && o.has(on) && text(o.get(on)).equals(text(rec.get(as)));
		}
		return same && other.has(by) && text(other.get(by)).equals(q.get(query.getKey())) && holds(other, m);
	}

	/** The elements of the record's array N; with a dotted name, of the arrays in those elements (childrenList.activityList). */
	private static List<JsonObject> items(JsonObject rec, String name) {
		List<JsonObject> at = List.of(rec);
		for (String part : name.split("\\.")) {
			List<JsonObject> next = new ArrayList<JsonObject>();
			for (JsonObject o : at) {
				if (o.has(part) && o.get(part).isJsonArray()) {
					for (JsonElement e : o.getAsJsonArray(part)) next.add(e.getAsJsonObject());
				}
			}
			at = next;
		}
		return at;
	}

	/** "answers": {"name": N, "path": P, "on": F, "as": G, "query": Q, "where": {W: V}, "text": T, "item": K, "value": R, "in": I}:
	 * the latest of P's records that a mark of the same keys finds holds in T a JSON text array; the record (with "in", each
	 * element of its arrays I, dotted as in mark) gets as N the R of that array's element whose K is its own K (a handed-in
	 * paper's answers read back per question). */
	private JsonObject answers(JsonObject act, JsonObject rec, Map<String, String> q) {
		if (!act.has("answers")) return rec;
		JsonObject a = act.getAsJsonObject("answers");
		String t = a.get("text").getAsString(), k = a.get("item").getAsString();
		JsonElement given = null;
		for (JsonElement e : stores.getOrDefault(a.get("path").getAsString(), new JsonArray())) {
			if (e.getAsJsonObject().has(t) && did(a, rec, e.getAsJsonObject(), q)) given = e.getAsJsonObject().get(t);
		}
		if (given == null) return rec;
		JsonArray all = GSON.fromJson(text(given), JsonArray.class);
		for (JsonObject item : a.has("in") ? items(rec, a.get("in").getAsString()) : List.of(rec)) {
			for (JsonElement e : all) {
				JsonObject one = e.getAsJsonObject();
				if (item.has(k) && one.has(k) && text(one.get(k)).equals(text(item.get(k)))) item.add(a.get("name").getAsString(), one.get(a.get("value").getAsString()).deepCopy());
			}
		}
		return rec;
	}

	/** The record holds each value of the object's "where" ({W: V}, or one of [V, ...]), and at least each number of its "least" ({F: N}). */
	private static boolean holds(JsonObject rec, JsonObject o) {
		for (Map.Entry<String, JsonElement> w : o.has("where") ? o.getAsJsonObject("where").entrySet() : new JsonObject().entrySet()) {
			boolean any = false; // a list of values: any of them
			for (JsonElement v : w.getValue().isJsonArray() ? w.getValue().getAsJsonArray() : List.of(w.getValue())) {
				any |= rec.has(w.getKey()) && text(rec.get(w.getKey())).equals(v.getAsString());
			}
			if (!any) return false;
		}
		for (Map.Entry<String, JsonElement> l : o.has("least") ? o.getAsJsonObject("least").entrySet() : new JsonObject().entrySet()) {
			if (number(rec.get(l.getKey())) < l.getValue().getAsDouble()) return false;
		}
		return true;
	}

	/** "then": {"path": P, "action": A} (or a list of them): each record an add or update wrote also goes to P's action A, on the same
	 * query (the points an exchange takes off) or, with "query": {Q: F, ...}, on the query fields Q holding the
	 * record's fields F (an accepted friend request adds the friendship); its answer is dropped. */
	private void then(JsonObject act, List<JsonObject> recs, Map<String, String> query) {
		if (!act.has("then") || each(act, "then", one -> then(one, recs, query))) return;
		JsonObject t = act.getAsJsonObject("then");
		JsonObject conf = paths.getAsJsonObject(t.get("path").getAsString());
		for (JsonObject r : t.has("query") ? recs : recs.subList(0, Math.min(1, recs.size()))) {
			Map<String, String> q = query;
			if (t.has("query")) {
				q = new LinkedHashMap<String, String>();
				for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("query").entrySet()) {
					if (r.has(e.getValue().getAsString())) q.put(e.getKey(), text(r.get(e.getValue().getAsString())));
				}
			}
			answer(t.get("path").getAsString(), conf, conf.getAsJsonObject("actions").getAsJsonObject(t.get("action").getAsString()), q);
		}
	}

	/** "tally": {"name": N, "path": P, "on": F, "field": A, "items": I, "options": O}: each of the record's items
	 * (array I) with options (array O, dotted) gets as N the share of P's records with the record's F that chose
	 * each option: A holds one part per item, ";" after each, the chosen options' 1-based numbers joined by "|". */
	private JsonObject tally(JsonObject act, JsonObject rec) {
		if (!act.has("tally")) return rec;
		JsonObject t = act.getAsJsonObject("tally");
		String on = t.get("on").getAsString(), field = t.get("field").getAsString();
		JsonElement items = value(rec, t.get("items").getAsString());
		if (items == null || !items.isJsonArray() || !rec.has(on)) return rec;
		List<String[]> answers = new ArrayList<String[]>();
		for (JsonElement e : stores.getOrDefault(t.get("path").getAsString(), new JsonArray())) {
			JsonObject other = e.getAsJsonObject();
			if (other.has(on) && other.has(field) && text(other.get(on)).equals(text(rec.get(on)))) answers.add(text(other.get(field)).split(";", -1));
		}
		for (int i = 0; i < items.getAsJsonArray().size(); i++) {
			JsonObject item = items.getAsJsonArray().get(i).getAsJsonObject();
			JsonElement options = value(item, t.get("options").getAsString());
			if (options == null || !options.isJsonArray() || options.getAsJsonArray().size() == 0) continue;
			JsonArray shares = new JsonArray();
			for (int j = 1; j <= options.getAsJsonArray().size(); j++) {
				int chose = 0;
				for (String[] a : answers) {
					if (a.length > i && Arrays.asList(a[i].split("\\|")).contains(String.valueOf(j))) chose++;
				}
				shares.add(String.valueOf(answers.isEmpty() ? 0 : (double) chose / answers.size()));
			}
			item.add(t.get("name").getAsString(), shares);
		}
		return rec;
	}

	/** "pick" on add: {"name": N, "path": P, "on": F, "query": Q, "fields": {from: to}, "take": {query field: to},
	 * "set": {...}, "member": {...}} (or a list of them): the new record holds as N copies of P's records whose F is one of the query's Q
	 * values (split at , or ;), fields renamed, "take"'s query values added, each with "set" (an order's goods taken
	 * from the chosen cart lines); with "member", as on an action, only the records of the query's own (the user's cart);
	 * where it copies none, its "else" {"pick": ...} is picked instead (a course ordered from its page, not from the cart). */
	private void pick(JsonObject rec, JsonObject act, Map<String, String> q) {
		if (!act.has("pick")) return;
		JsonArray picks = act.get("pick").isJsonArray() ? act.getAsJsonArray("pick") : new JsonArray();
		if (picks.size() == 0) picks.add(act.get("pick"));
		for (JsonElement pe : picks) {
			JsonObject p = pe.getAsJsonObject();
			String on = p.get("on").getAsString(), want = q.get(p.get("query").getAsString());
			List<String> ids = Arrays.asList((want == null ? "" : want).split("[,;]"));
			JsonObject member = p.has("member") ? p.getAsJsonObject("member") : null;
			String memberOf = member != null ? q.getOrDefault(member.get("field").getAsString(), "") : "";
			JsonArray all = new JsonArray();
			for (JsonElement e : stores.getOrDefault(p.get("path").getAsString(), new JsonArray())) {
				JsonObject other = e.getAsJsonObject();
				if (!other.has(on) || !ids.contains(text(other.get(on)))) continue;
				if (!memberOf.isEmpty() && !belongs(other, member, memberOf)) continue;
				JsonObject copy = new JsonObject();
				for (Map.Entry<String, JsonElement> f : other.entrySet()) {
					boolean renamed = p.has("fields") && p.getAsJsonObject("fields").has(f.getKey());
					copy.add(renamed ? p.getAsJsonObject("fields").get(f.getKey()).getAsString() : f.getKey(), f.getValue().deepCopy());
				}
				// "take": {query field: name}: the query's values also written into each copy (the count bought).
				if (p.has("take")) {
					for (Map.Entry<String, JsonElement> t : p.getAsJsonObject("take").entrySet()) {
						if (q.containsKey(t.getKey())) copy.addProperty(t.getValue().getAsString(), q.get(t.getKey()));
					}
				}
				set(copy, p);
				all.add(copy);
			}
			rec.add(p.get("name").getAsString(), all);
			if (all.size() == 0 && p.has("else")) pick(rec, p.getAsJsonObject("else"), q);
		}
	}

	/** "number": {"name": N, "path": P, "on": F, "as": G, "field": S} adds as N the number of P's records whose F
	 * equals this record's G (default F), or with S the sum of their S (a cart's goods count, a product's replies);
	 * a list of them adds each (a post's comments, likes and forwards). */
	private JsonObject number(JsonObject act, JsonObject rec) {
		if (!act.has("number") || each(act, "number", one -> number(one, rec))) return rec;
		JsonObject t = act.getAsJsonObject("number");
		String on = t.get("on").getAsString(), as = str(t, "as", on);
		double n = 0;
		for (JsonElement e : stores.getOrDefault(t.get("path").getAsString(), new JsonArray())) {
			JsonObject other = e.getAsJsonObject();
			if (rec.has(as) && other.has(on) && text(other.get(on)).equals(text(rec.get(as)))) {
				n += t.has("field") ? number(other.get(t.get("field").getAsString())) : 1;
			}
		}
		rec.add(t.get("name").getAsString(), whole(n));
		return rec;
	}

	/** "check": {"path": P, "on": F, "fields": [...], "reply": T}: an add is refused (AICODE 0, reInfos T) unless
	 * P's record with the query's F holds the query's values of the fields (a join code) and, with "least": {N: M},
	 * at least M as N (the points an exchange costs). */
	private boolean checked(JsonObject act, Map<String, String> q) {
		if (!act.has("check")) return true;
		JsonObject c = act.getAsJsonObject("check");
		JsonObject other = recordOf(c.get("path").getAsString(), c.get("on").getAsString(), q.get(c.get("on").getAsString()));
		if (other == null) return false;
		for (JsonElement f : c.getAsJsonArray("fields")) {
			if (!other.has(f.getAsString()) || !text(other.get(f.getAsString())).equals(q.get(f.getAsString()))) return false;
		}
		return holds(other, c);
	}

	/** "below" on update: {"field": A, "path": P, "on": F, "query": Q, "than": B, "reply": T}: refused (AICODE 0, reInfos T),
	 * nothing written, when a matching record's A is below B of P's record whose F is the query's Q (a coupon's threshold). */
	private boolean below(List<JsonObject> hits, JsonObject act, Map<String, String> q) {
		if (!act.has("below")) return false;
		JsonObject l = act.getAsJsonObject("below");
		JsonObject other = recordOf(l.get("path").getAsString(), l.get("on").getAsString(), q.get(l.get("query").getAsString()));
		if (other == null) return false;
		for (JsonObject r : hits) {
			if (number(r.get(l.get("field").getAsString())) < number(other.get(l.get("than").getAsString()))) return true;
		}
		return false;
	}

	/** "gather": {"name": N, "path": P, "on": F, "as": G} adds as N the records of P whose F equals this record's G
	 * (default F): a group's members, the files uploaded for a post; its own "number" and "mark" apply to each. */
	private JsonObject gather(JsonObject act, JsonObject rec, Map<String, String> q) {
		if (!act.has("gather")) return rec;
		JsonObject g = act.getAsJsonObject("gather");
		String on = g.get("on").getAsString(), as = str(g, "as", on);
		JsonArray all = new JsonArray();
		for (JsonElement e : stores.getOrDefault(g.get("path").getAsString(), new JsonArray())) {
			JsonObject other = e.getAsJsonObject();
			if (rec.has(as) && other.has(on) && text(other.get(on)).equals(text(rec.get(as)))) all.add(number(g, mark(g, other.deepCopy(), q)));
		}
		rec.add(g.get("name").getAsString(), all);
		return rec;
	}

	/** "only": {"field": F, "value": V, "other": O, "on": K}: when an added/updated record has F = V, the
	 * other records with its K get F = O (one default address per user). */
	private void only(JsonArray store, List<JsonObject> hits, JsonObject act) {
		if (!act.has("only")) return;
		JsonObject o = act.getAsJsonObject("only");
		String f = o.get("field").getAsString(), on = o.get("on").getAsString();
		for (JsonObject h : hits) {
			if (!h.has(f) || !text(h.get(f)).equals(o.get("value").getAsString()) || !h.has(on)) continue;
			for (JsonElement e : store) {
				JsonObject r = e.getAsJsonObject();
				if (!hits.contains(r) && r.has(on) && text(r.get(on)).equals(text(h.get(on)))) r.add(f, o.get("other").deepCopy());
			}
		}
	}

	/** "set": fields written on add/update; "$id", "$now" (millis), "$date" ({"time": millis}),
	 * "$time" (yyyy-MM-dd HH:mm:ss), "$time:+N"/"$time:-N" (that N seconds from now), "$time:P" (now in the
	 * date pattern P: an order number; a run of # in it the next serial number, in that many digits), "$add:N" (the field's number plus N),
	 * "$pre:T" (T before the field's text), "$copy:F" (field F), "$mul:A,B" (the product of fields A and B), "$sub:A,B" (A less B),
	 * "$sum:N.F" (the sum of F over the array N), "$join:N.F" (F over the array N, or N's JSON text, joined by "，")
	 * and "$text:T" (T with each {F} replaced by field F) are computed. */
	private void set(JsonObject rec, JsonObject act) {
		if (!act.has("set")) return;
		long now = System.currentTimeMillis();
		for (Map.Entry<String, JsonElement> e : act.getAsJsonObject("set").entrySet()) {
			JsonElement v = e.getValue();
			String s = v.isJsonPrimitive() ? v.getAsString() : "";
			if (s.equals("$id")) v = new JsonPrimitive(newId());
			else if (s.equals("$now")) v = new JsonPrimitive(now);
			else if (s.equals("$time")) v = new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
			else if (s.matches("\\$time:[+-]\\d+")) v = new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + 1000 * Long.parseLong(s.substring(6)))));
			else if (s.startsWith("$time:")) {
				String t = new SimpleDateFormat(s.substring(6)).format(new Date(now));
				Matcher m = Pattern.compile("#+").matcher(t);
				v = new JsonPrimitive(m.find() ? m.replaceFirst(String.format("%0" + m.group().length() + "d", ++serial)) : t);
			}
			else if (s.equals("$date")) {
				JsonObject d = new JsonObject();
				d.addProperty("time", now);
				v = d;
			} else if (s.startsWith("$pre:")) {
				v = new JsonPrimitive(s.substring(5) + (rec.has(e.getKey()) ? text(rec.get(e.getKey())) : ""));
			} else if (s.startsWith("$text:")) {
				// "$text:T": T with each {F} replaced by the record's F (an uploaded file's address).
				Matcher m = Pattern.compile("\\{([^}]*)\\}").matcher(s.substring(6));
				StringBuilder out = new StringBuilder();
				while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(rec.has(m.group(1)) ? text(rec.get(m.group(1))) : ""));
				v = new JsonPrimitive(m.appendTail(out).toString());
			} else if (s.startsWith("$copy:")) {
				v = rec.has(s.substring(6)) ? rec.get(s.substring(6)) : JsonNull.INSTANCE;
			} else if (s.startsWith("$mul:")) {
				double n = 1;
				for (String f : s.substring(5).split(",")) n *= number(rec.get(f));
				v = whole(n);
			} else if (s.startsWith("$sub:")) {
				String[] f = s.substring(5).split(",");
				double n = number(rec.get(f[0])) - number(rec.get(f[1]));
				v = whole(n);
			} else if (s.startsWith("$sum:")) {
				String[] f = s.substring(5).split("\\.", 2);
				double n = 0;
				if (rec.has(f[0]) && rec.get(f[0]).isJsonArray()) {
					for (JsonElement x : rec.getAsJsonArray(f[0])) n += number(value(x.getAsJsonObject(), f[1]));
				}
				v = whole(n);
			} else if (s.startsWith("$join:")) {
				// "$join:N.F": F of each element of the array N (or of N's JSON text) joined by "，" (a friend's tag names).
				String[] f = s.substring(6).split("\\.", 2);
				JsonElement n = rec.get(f[0]);
				if (n != null && n.isJsonPrimitive()) n = GSON.fromJson(n.getAsString(), JsonElement.class);
				List<String> parts = new ArrayList<String>();
				if (n != null && n.isJsonArray()) {
					for (JsonElement x : n.getAsJsonArray()) parts.add(text(value(x.getAsJsonObject(), f[1])));
				}
				v = new JsonPrimitive(String.join("，", parts));
			} else if (s.startsWith("$add:")) {
				double n = number(rec.get(e.getKey())) + Double.parseDouble(s.substring(5));
				v = whole(n);
			}
			rec.add(e.getKey(), v.deepCopy());
		}
	}

	/** "copy" on add or update (one or a list): {"path": P, "on": F, "query": Q, "fields": {N: G, ...}, "name": O, "text": true}:
	 * the new (or updated) record gets as N the field G of P's record whose F equals the query's Q (a post's author); with
	 * "name" they go into the object O instead, written as JSON text with "text". */
	private void copy(JsonObject rec, JsonObject act, Map<String, String> q) {
		if (!act.has("copy")) return;
		JsonArray all = new JsonArray();
		if (act.get("copy").isJsonArray()) all.addAll(act.getAsJsonArray("copy")); else all.add(act.get("copy"));
		for (JsonElement e : all) {
			JsonObject c = e.getAsJsonObject();
			JsonObject other = recordOf(c.get("path").getAsString(), c.get("on").getAsString(), q.get(c.get("query").getAsString()));
			if (other == null) continue;
			JsonObject to = c.has("name") ? new JsonObject() : rec;
			for (Map.Entry<String, JsonElement> f : c.getAsJsonObject("fields").entrySet()) {
				if (other.has(f.getValue().getAsString())) to.add(f.getKey(), other.get(f.getValue().getAsString()).deepCopy());
			}
			if (c.has("name")) rec.add(c.get("name").getAsString(), c.has("text") ? new JsonPrimitive(to.toString()) : to);
		}
	}

	/** "fill" on add: {F: V, ...}: the new record gets F = V (computed as "set" computes it) when neither the query nor
	 * "set"/"copy" gave it one. */
	private void fill(JsonObject rec, JsonObject act) {
		if (!act.has("fill")) return;
		JsonObject missing = new JsonObject();
		for (Map.Entry<String, JsonElement> e : act.getAsJsonObject("fill").entrySet()) {
			if (!rec.has(e.getKey())) missing.add(e.getKey(), e.getValue());
		}
		JsonObject as = new JsonObject();
		as.add("set", missing);
		set(rec, as);
	}

	/** "sorts": {V: F}: the query's sort=V sorts by F instead of "sort" (descending with order=desc, ascending with asc). */
	private static String sortBy(JsonObject act, Map<String, String> q) {
		String v = q.getOrDefault("sort", ""), o = q.getOrDefault("order", "");
		if (!act.has("sorts") || !act.getAsJsonObject("sorts").has(v)) return str(act, "sort", null);
		String f = act.getAsJsonObject("sorts").get(v).getAsString();
		return o.isEmpty() ? f : (o.equals("desc") ? "-" : "") + f.replaceFirst("^-", "");
	}

	private void sort(List<JsonObject> hits, String by) {
		if (by == null) return;
		boolean desc = by.startsWith("-");
		String f = desc ? by.substring(1) : by;
		hits.sort((a, b) -> {
			JsonElement x = value(a, f), y = value(b, f);
			int c = x == null || y == null ? (x == null ? (y == null ? 0 : -1) : 1)
					: isNum(x) && isNum(y) ? Double.compare(number(x), number(y)) : text(x).compareTo(text(y));
			return desc ? -c : c;
		});
	}

	private static JsonObject envelope(int code, JsonElement reInfos) {
		JsonObject m = new JsonObject();
		m.addProperty("AICODE", code);
		m.add("reInfos", reInfos);
		return m;
	}

	/** A field, or with a dotted name (askDt.time) a field of a field. */
	private static JsonElement value(JsonObject rec, String name) {
		JsonElement v = rec;
		for (String part : name.split("\\.")) {
			if (v == null || !v.isJsonObject()) return null;
			v = v.getAsJsonObject().get(part);
		}
		return v;
	}

	private static String text(JsonElement e) {
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static boolean isNum(JsonElement e) {
		try {
			Double.parseDouble(text(e));
			return true;
		} catch (NumberFormatException x) {
			return false;
		}
	}

	/** n as JSON, without ".0" when it is whole. */
	private static JsonPrimitive whole(double n) {
		return n == Math.rint(n) ? new JsonPrimitive((long) n) : new JsonPrimitive(n);
	}

	private static double number(JsonElement e) {
		return e != null && isNum(e) ? Double.parseDouble(text(e)) : 0;
	}

	private static int intParam(Map<String, String> q, String name, int dflt) {
		try {
			return Integer.parseInt(q.get(name));
		} catch (Exception e) {
			return dflt;
		}
	}

	private static String str(JsonObject o, String name, String dflt) {
		return o.has(name) ? o.get(name).getAsString() : dflt;
	}

	private static boolean contains(JsonObject o, String name, String value) {
		return o.has(name) && o.getAsJsonArray(name).contains(new JsonPrimitive(value));
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** name=value pairs; a later value of a name wins, text that is not validly encoded is kept. */
	private static void parse(String s, Map<String, String> q) {
		if (s == null) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
	}

	/** The fields of a multipart/form-data body (the upload utils' uploads): a text
	 * part gives its value (URL-decoded, as they write it), a file part its file name (its bytes kept in uploads). */
	private void multipart(String body, String type, Map<String, String> q) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) continue;
			Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			String value = part.substring(head + 4);
			value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
			boolean isFile = file.find();
			if (isFile) uploads.put(file.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
			q.put(name.group(1), isFile ? file.group(1) : decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** java server.StandInServer [port [data file]]: runs until stopped (port 8765, stubs/server/data.json). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
		StandInServer s = new StandInServer(data, port);
		System.out.println("stand-in server at " + s.url() + " with " + data + "; run the app with -Dserver.url=" + s.url());
	}
}
