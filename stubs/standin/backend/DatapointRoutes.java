/*
 * Stand-in for the operator backend's project and data point paths and the vtrust service's login,
 * DCP status and web pages (the preview, project and trust report pages the app's WebViews load),
 * which cannot be had: answers computed from the projects seeded in datapoint.json (keyed by the
 * business units of seed.json) and the submissions made since.
 */
package standin.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.backend.StandInBackend.obj;

class DatapointRoutes {
    static final int NOT_FOUND = 300404;
    static final int NO_PERMISSION = 300403;
    static final int VTRUST_UNAUTHORIZED = 401;

    static class Field {
        String key;
        String label;
    }

    static class DataModel {
        String modelUuid;
        String modelName;
        List<String> operate;
        List<Field> fields;
        List<String> supportLanguages;
        Map<String, Map<String, String>> languages;
    }

    static class DataPoint {
        String instanceUuid;
        String version;
        String processName;
        String processCode;
        String dataStatus;
        List<DataModel> dataModels;
    }

    static class Project {
        String id;
        String buId;
        String name;
        String projectUUID;
        boolean projectStop;
        List<DataPoint> dataPoints;
    }

    static class Record {
        String requestNo;
        String instanceUuid;
        String datamodelUuid;
        String operator;
        long submitTime;
        String templateData;
    }

    static class Seed {
        List<Project> projects;
        List<Record> records;
    }

    /** An external token: whose, and for which service. */
    static class External {
        final StandInBackend.Account account;
        final String service;

        External(StandInBackend.Account account, String service) {
            this.account = account;
            this.service = service;
        }
    }

    private static final Gson GSON = new Gson();

    private final Seed seed;
    private final Map<String, External> externalTokens = new HashMap<>();
    /** vtrust bearer token -> the project uuid it was issued for */
    private final Map<String, String> vtrustTokens = new HashMap<>();

    private DatapointRoutes() {
        try (InputStreamReader in = new InputStreamReader(
                DatapointRoutes.class.getResourceAsStream("/standin/backend/datapoint.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(StandInBackend b) {
        DatapointRoutes r = new DatapointRoutes();
        b.route("POST", "/operatorapi/workspace/listProjects", r::listProjects);
        b.route("GET", "/operatorapi/workspace/dataPointList", r::dataPointList);
        b.route("GET", "/operatorapi/user/queryDataPointPermission", r::permissions);
        b.route("POST", "/operatorapi/externalLogin/getToken", r::externalToken);
        b.route("POST", "/operatorapi/builderapp/dcpDetail", r::dcpDetail);
        b.route("POST", "/operatorapi/datapoint/submit", r::submit);
        b.route("POST", "/operatorapi/datapoint/list", r::records);
        b.route("POST", "/api/auth/login", r::vtrustLogin);
        b.route("POST", "/api/admin/project/dcps", r::dcps);
        b.route("GET", "/vtrust/web/preview", call -> r.page(r.projectByUuid(call.query("uuid")), "Preview", false));
        b.route("GET", "/vtrust/web/project", call -> r.page(r.projectByUuid(call.query("uuid")), "Data points", true));
        b.route("GET", "/vtrust/report", r::report);
    }

    // ---- operator paths ----

    private Object listProjects(StandInBackend.Call call) {
        call.account();
        Object buId = call.body(Map.class).get("buId");
        List<Object> list = new ArrayList<>();
        for (Project p : seed.projects) {
            if (p.buId.equals(buId)) {
                list.add(obj("id", p.id, "name", p.name, "projectUUID", p.projectUUID, "projectStop", p.projectStop));
            }
        }
        return obj("list", list);
    }

    private Object dataPointList(StandInBackend.Call call) {
        call.account();
        List<Object> list = new ArrayList<>();
        for (DataPoint d : projectById(call.query("projectId")).dataPoints) {
            List<Object> models = new ArrayList<>();
            for (DataModel m : d.dataModels) {
                models.add(obj("modelUuid", m.modelUuid, "modelName", m.modelName));
            }
            list.add(obj("instanceUuid", d.instanceUuid, "version", d.version, "processDetail",
                    obj("processName", d.processName, "processCode", d.processCode, "dataModelInfos", models)));
        }
        return list;
    }

    private Object permissions(StandInBackend.Call call) {
        StandInBackend.Account account = call.account();
        List<Object> list = new ArrayList<>();
        for (DataPoint d : projectById(call.query("projectId")).dataPoints) {
            for (DataModel m : d.dataModels) {
                list.add(obj("dataModelId", m.modelUuid, "permission",
                        m.operate.contains(account.username) ? "OPERATE" : "VIEW"));
            }
        }
        return list;
    }

    private Object externalToken(StandInBackend.Call call) {
        StandInBackend.Account account = call.account();
        String token = UUID.randomUUID().toString();
        externalTokens.put(token, new External(account, (String) call.body(Map.class).get("externalService")));
        return token;
    }

    private Object dcpDetail(StandInBackend.Call call) throws IOException {
        call.account();
        String modelUuid = call.form("modelUuid");
        for (Project p : seed.projects) {
            for (DataPoint d : p.dataPoints) {
                for (DataModel m : d.dataModels) {
                    if (m.modelUuid.equals(modelUuid) && d.processCode.equals(call.form("processCode"))
                            && d.version.equals(call.form("version")) && m.fields != null) {
                        return obj("modelDetail", obj("model", obj("name", m.modelName, "fields", m.fields)),
                                "supportLanguages", m.supportLanguages, "languageDetail", obj("language", m.languages));
                    }
                }
            }
        }
        throw new StandInBackend.Fail(NOT_FOUND, "No published form for this data model");
    }

    private Object submit(StandInBackend.Call call) {
        StandInBackend.Account account = call.account();
        Record record = call.body(Record.class);
        DataModel model = model(record.instanceUuid, record.datamodelUuid);
        if (!model.operate.contains(account.username)) {
            throw new StandInBackend.Fail(NO_PERMISSION, "No permission to submit this data model");
        }
        record.requestNo = "R-" + (seed.records.size() + 1);
        record.operator = account.account;
        record.submitTime = System.currentTimeMillis();
        seed.records.add(record);
        return obj("requestNo", record.requestNo);
    }

    private Object records(StandInBackend.Call call) {
        call.account();
        Record query = call.body(Record.class);
        List<Record> list = new ArrayList<>();
        for (Record r : seed.records) {
            if (r.instanceUuid.equals(query.instanceUuid) && r.datamodelUuid.equals(query.datamodelUuid)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((Record r) -> r.submitTime).reversed());
        return obj("list", list);
    }

    // ---- vtrust paths ----

    private Object vtrustLogin(StandInBackend.Call call) {
        Map<?, ?> request = call.body(Map.class);
        External external = externalTokens.get(request.get("token"));
        if (external == null || !external.service.equals(request.get("service_id"))) {
            throw new StandInBackend.Fail(VTRUST_UNAUTHORIZED, "Unknown external token");
        }
        Project project = projectByUuid((String) request.get("project_uuid"));
        String token = UUID.randomUUID().toString();
        vtrustTokens.put(token, project.projectUUID);
        return obj("token", token);
    }

    private Object dcps(StandInBackend.Call call) throws IOException {
        String authorization = call.exchange.getRequestHeaders().getFirst("authorization");
        String projectUuid = call.form("project_uuid");
        if (authorization == null || !projectUuid.equals(vtrustTokens.get(authorization.replaceFirst("^Bearer ", "")))) {
            throw new StandInBackend.Fail(VTRUST_UNAUTHORIZED, "Not signed in to this project");
        }
        List<Object> list = new ArrayList<>();
        for (DataPoint d : projectByUuid(projectUuid).dataPoints) {
            list.add(obj("dcp_instance_uuid", d.instanceUuid, "data_status", d.dataStatus));
        }
        return list;
    }

    /** The trust report, for the holder of an external token of the named service. */
    private Object report(StandInBackend.Call call) {
        External external = externalTokens.get(call.query("token"));
        if (external == null || !external.service.equals(call.query("serviceId"))) {
            return page(html("Trust report", "<p>Not signed in.</p>"));
        }
        return page(projectByUuid(call.query("projectUUID")), "Trust report", true);
    }

    /** A page of the project's data points with their status, and their submission counts if asked. */
    private Object page(Project project, String title, boolean withRecords) {
        StringBuilder body = new StringBuilder("<h2>" + escape(project.name) + "</h2><ul>");
        for (DataPoint d : project.dataPoints) {
            body.append("<li>").append(escape(d.processName)).append(": ").append(d.dataStatus == null ? "-" : d.dataStatus);
            for (DataModel m : d.dataModels) {
                body.append("<br>").append(escape(m.modelName));
                if (withRecords) {
                    long count = seed.records.stream().filter(r -> r.datamodelUuid.equals(m.modelUuid)
                            && r.instanceUuid.equals(d.instanceUuid)).count();
                    body.append(" (").append(count).append(" submitted)");
                }
            }
            body.append("</li>");
        }
        return page(html(title, body.append("</ul>").toString()));
    }

    // ---- lookups ----

    private Project projectById(String id) {
        for (Project p : seed.projects) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new StandInBackend.Fail(NOT_FOUND, "No such project");
    }

    private Project projectByUuid(String uuid) {
        for (Project p : seed.projects) {
            if (p.projectUUID.equals(uuid)) {
                return p;
            }
        }
        throw new StandInBackend.Fail(NOT_FOUND, "No such project");
    }

    private DataModel model(String instanceUuid, String modelUuid) {
        for (Project p : seed.projects) {
            for (DataPoint d : p.dataPoints) {
                for (DataModel m : d.dataModels) {
                    if (d.instanceUuid.equals(instanceUuid) && m.modelUuid.equals(modelUuid)) {
                        return m;
                    }
                }
            }
        }
        throw new StandInBackend.Fail(NOT_FOUND, "No such data model");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static StandInBackend.Png page(String html) {
        return new StandInBackend.Png(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
