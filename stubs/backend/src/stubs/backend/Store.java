/*
 * Stand-in bank backend (replacement for the real bank backend, which cannot be had here),
 * used by the tests and by the start command. This file: the in-memory state, loaded from
 * seed.json, the rules that change it, and the JSON shapes the app's Gson models read (keys are
 * the @SerializedName values of the app's models).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    // ---------------------------------------------------------------- error codes the app reads
    static final int ERR_GENERIC = 10000;
    static final int ERR_NOT_FOUND = 10001;
    /** BaseViewModel: 10002 = collaborator action error. */
    static final int ERR_COLLABORATOR = 10002;
    /** BaseViewModel: 10003 = the loan is closed. */
    static final int ERR_LOAN_CLOSED = 10003;

    static final long ACCESS_TOKEN_SECONDS = 3600;
    static final int MAX_UPLOAD = 50 * 1024 * 1024;

    /** An error the HTTP layer turns into a status plus an ErrorResponse{errorCode, errorMessage} body. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int errorCode;

        ApiException(int status, int errorCode, String message) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }

    // ---------------------------------------------------------------- seed / state model
    static final class Seed {
        Map<String, Long> oauthClients = new HashMap<>();
        List<User> users = new ArrayList<>();
        List<Role> roles = new ArrayList<>();
        List<StageType> stageTypes = new ArrayList<>();
        List<DocType> documentTypes = new ArrayList<>();
        Map<String, String> privacyInformation = new HashMap<>();
        List<Loan> loans = new ArrayList<>();
        List<Invitation> invitations = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
        List<ChatMsg> chatMessages = new ArrayList<>();
    }

    static final class User {
        long id;
        String mappedCode, firstName, lastName, email, phoneNumber, tcStatus;
        transient String fcmToken;
    }

    static final class Role {
        String role, label;
        List<String> documentCodes = new ArrayList<>();
    }

    static final class StageType {
        long id;
        String code, name, descriptionHtml;
    }

    static final class DocType {
        long id;
        String code, name, descriptionHtml, template;
        List<String> images;
    }

    static final class Money {
        Number value;
        String currency;
    }

    static final class Property {
        String address, city, newDevelopmentName;
    }

    static final class Product {
        String name, description, processDescription;
    }

    static final class Stage {
        long id;
        int order;
        String code, name, status, description;
        Date resolutionDate;
    }

    static final class Actor {
        String firstName, lastName, role, roleLabel;
    }

    static final class History {
        String documentAction, description, notes, documentStatus;
        Actor actor;
        Date creationDate;
    }

    static final class FileRec {
        long id;
        String name;
        /** UploadUser.identifier: the uploader's mappedCode (or a bank id). */
        String uploadUser;
        transient byte[] bytes;
    }

    static final class Doc {
        long id;
        String name, code, stageCode, status;
        Date expirationDate;
        List<FileRec> files = new ArrayList<>();
        List<History> history = new ArrayList<>();
    }

    static final class Loan {
        long id, buyerId;
        String status, interestType, offerDescription;
        Date resolutionDate;
        double apr, interestRate;
        int tenor;
        Money loanValue, installment, reimbursement, downPayment;
        Property property;
        Product product;
        List<Stage> stages = new ArrayList<>();
        List<Doc> documents = new ArrayList<>();
        List<Doc> informativeDocuments = new ArrayList<>();
        Doc unknownTypeDocument;
    }

    static final class Invitation {
        Long id;
        long loanId;
        String role, email, message, status;
        Date invitationDate;
        /** Set when the collaborator is a user of this backend (accepted invitations). */
        Long collaboratorUserId;
        /** Names of a collaborator who is not a user here. */
        String collaboratorFirstName, collaboratorLastName;
    }

    static final class Notification {
        long id, userId;
        String title, content, contextMessage;
        Date created;
        boolean opened;
        JsonObject payload;
    }

    static final class ChatMsg {
        long id, loanId;
        String senderId, senderNickname, text;
        Date timestamp;
        Set<Long> readBy = new HashSet<>();
    }

    private static final class AccessToken {
        final long userId;
        final long expiresAt;

        AccessToken(long userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private final Seed s;
    private final Map<String, AccessToken> accessTokens = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10_000;

    private static Gson seedGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class,
                        (JsonDeserializer<Date>) (json, t, c) -> Dates.parseSeed(json.getAsString()))
                .create();
    }

    Store(String seedJson) {
        this.s = seedGson().fromJson(seedJson, Seed.class);
        // seeded files get a small real PDF as their content
        for (Loan l : s.loans) {
            for (Doc d : allDocs(l)) {
                for (FileRec f : d.files) f.bytes = pdf(f.name);
            }
        }
        for (Invitation i : s.invitations) {
            if (i.id != null) nextId = Math.max(nextId, i.id + 1);
        }
    }

    private synchronized long newId() { return nextId++; }

    String randomToken(String prefix) {
        byte[] b = new byte[18];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A minimal one-page PDF showing a line of text. */
    static byte[] pdf(String title) {
        String text = (title == null ? "document" : title).replaceAll("[^A-Za-z0-9 ._-]", "_");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                    + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- sign-in and sessions

    /** The user the sign-in stand-in logs in for this OAuth client_id, or null. */
    synchronized Long userForClient(String clientId) {
        return clientId == null ? null : s.oauthClients.get(clientId);
    }

    synchronized String issueAccessToken(long userId) {
        String t = randomToken("at_");
        accessTokens.put(t, new AccessToken(userId, System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000));
        return t;
    }

    /** POST login: the body the app builds from the redirect fragment, plus fcmToken. */
    synchronized Map<String, Object> login(JsonObject body) {
        String at = str(body, "accessToken");
        if (at == null) at = str(body, "access_token");
        AccessToken a = at == null ? null : accessTokens.get(at);
        if (a == null || a.expiresAt < System.currentTimeMillis()) {
            throw new ApiException(401, 401, "Invalid or expired access token");
        }
        User u = user(a.userId);
        String fcm = str(body, "fcmToken");
        if (fcm != null && !fcm.isEmpty()) u.fcmToken = fcm;
        String token = randomToken("st_");
        sessions.put(token, u.id);

        List<Map<String, Object>> roles = new ArrayList<>();
        List<Loan> own = new ArrayList<>();
        for (Loan l : s.loans) if (l.buyerId == u.id) own.add(l);
        // the app reads only the first entry: put an open loan first
        own.sort(Comparator.comparing(Store::isClosed));
        for (Loan l : own) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("loanId", l.id);
            m.put("loanStatus", l.status);
            m.put("resolutionDate", Dates.api(l.resolutionDate));
            m.put("loanRole", "BUYER");
            roles.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("token", token);
        out.put("user", renderUser(u));
        out.put("loanRolesMap", roles);
        return out;
    }

    /** The user of a session token, or null. */
    synchronized User userForSession(String token) {
        if (token == null) return null;
        Long id = sessions.get(token.trim());
        return id == null ? null : user(id);
    }

    // ---------------------------------------------------------------- users

    private User user(long id) {
        for (User u : s.users) if (u.id == id) return u;
        throw new ApiException(404, ERR_NOT_FOUND, "User not found");
    }

    private User userByEmail(String email) {
        if (email == null) return null;
        for (User u : s.users) if (email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private static Map<String, Object> renderUser(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("mappedCode", u.mappedCode);
        m.put("firstName", u.firstName);
        m.put("lastName", u.lastName);
        m.put("phoneNumber", u.phoneNumber);
        m.put("email", u.email);
        m.put("tcStatus", u.tcStatus);
        return m;
    }

    synchronized void acceptTerms(User u) { u.tcStatus = "TC_ACCEPTED"; }

    /** PUT dh-users/: UserProfileRequest{mappedCode, firstName, lastName, phoneNumber?}. */
    synchronized Map<String, Object> updateUser(User u, JsonObject body) {
        String code = str(body, "mappedCode");
        if (code != null && !code.trim().equals(u.mappedCode)) {
            throw new ApiException(403, ERR_GENERIC, "mappedCode does not belong to this user");
        }
        String first = str(body, "firstName"), last = str(body, "lastName");
        if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) {
            throw new ApiException(400, ERR_GENERIC, "firstName and lastName are required");
        }
        u.firstName = first.trim();
        u.lastName = last.trim();
        if (body.has("phoneNumber")) {
            String p = str(body, "phoneNumber");
            u.phoneNumber = p == null || p.trim().isEmpty() ? null : p.trim();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mappedCode", u.mappedCode);
        m.put("firstName", u.firstName);
        m.put("lastName", u.lastName);
        m.put("phoneNumber", u.phoneNumber);
        return m;
    }

    synchronized void setFcmToken(User u, JsonObject body) {
        String t = str(body, "token");
        if (t == null || t.isEmpty()) throw new ApiException(400, ERR_GENERIC, "token is required");
        u.fcmToken = t;
    }

    synchronized String fcmToken(long userId) { return user(userId).fcmToken; }

    synchronized String privacyInformation(String category) {
        String html = s.privacyInformation.get(category);
        if (html == null) throw new ApiException(404, ERR_NOT_FOUND, "Unknown category " + category);
        return html;
    }

    // ---------------------------------------------------------------- loans: access rules

    static boolean isClosed(Loan l) {
        return "FINISH".equals(l.status) || "CANCELLED_BY_CLIENT".equals(l.status)
                || "CANCELLED_BY_BANK".equals(l.status) || "REJECTED".equals(l.status);
    }

    private static boolean isBuyer(User u, Loan l) { return l.buyerId == u.id; }

    /** The accepted invitation that makes u a collaborator on l, or null. */
    private Invitation collaboration(User u, Loan l) {
        for (Invitation i : s.invitations) {
            if (i.loanId == l.id && "INV_ACCEPTED".equals(i.status)
                    && i.collaboratorUserId != null && i.collaboratorUserId == u.id) return i;
        }
        return null;
    }

    private Role role(String code) {
        for (Role r : s.roles) if (r.role.equals(code)) return r;
        return null;
    }

    private Loan loanOrNull(long id) {
        for (Loan l : s.loans) if (l.id == id) return l;
        return null;
    }

    /** A loan the user may read; 404 when it is not theirs (the app's "no loan" case for id 0). */
    private Loan visibleLoan(User u, long id) {
        Loan l = loanOrNull(id);
        if (l == null || (!isBuyer(u, l) && collaboration(u, l) == null)) {
            throw new ApiException(404, ERR_NOT_FOUND, "Loan not found");
        }
        return l;
    }

    /** Like visibleLoan, but a collaborator loses access once the loan is closed. */
    private Loan readableLoan(User u, long id) {
        Loan l = visibleLoan(u, id);
        if (!isBuyer(u, l) && isClosed(l)) throw closed();
        return l;
    }

    private Loan buyerLoan(User u, long id) {
        Loan l = visibleLoan(u, id);
        if (!isBuyer(u, l)) throw new ApiException(403, ERR_COLLABORATOR, "Only the buyer can do this");
        return l;
    }

    private static ApiException closed() {
        return new ApiException(403, ERR_LOAN_CLOSED, "The loan is closed");
    }

    private static void requireOpen(Loan l) {
        if (isClosed(l)) throw closed();
    }

    private static List<Doc> allDocs(Loan l) {
        List<Doc> all = new ArrayList<>(l.documents);
        all.addAll(l.informativeDocuments);
        if (l.unknownTypeDocument != null) all.add(l.unknownTypeDocument);
        return all;
    }

    /** Stage documents the user sees: all for the buyer, the role's document types for a collaborator. */
    private List<Doc> visibleStageDocs(User u, Loan l) {
        if (isBuyer(u, l)) return l.documents;
        Invitation inv = collaboration(u, l);
        Role r = inv == null ? null : role(inv.role);
        List<Doc> out = new ArrayList<>();
        if (r != null) for (Doc d : l.documents) if (r.documentCodes.contains(d.code)) out.add(d);
        return out;
    }

    private Stage currentStage(Loan l) {
        List<Stage> st = sortedStages(l);
        for (Stage x : st) if ("IPR".equals(x.status)) return x;
        for (Stage x : st) if (!"FINISH".equals(x.status)) return x;
        return st.isEmpty() ? null : st.get(st.size() - 1);
    }

    private static List<Stage> sortedStages(Loan l) {
        List<Stage> st = new ArrayList<>(l.stages);
        st.sort(Comparator.comparingInt(x -> x.order));
        return st;
    }

    private static boolean needsUpload(Doc d) {
        return "REQUESTED".equals(d.status) || "CORRECTION_REQUESTED".equals(d.status);
    }

    // ---------------------------------------------------------------- loans: rendering

    private Map<String, Object> renderStage(User u, Loan l, Stage st) {
        List<Doc> docs = new ArrayList<>();
        for (Doc d : visibleStageDocs(u, l)) if (st.code.equals(d.stageCode)) docs.add(d);
        int accepted = 0;
        for (Doc d : docs) {
            if ("ACCEPTED".equals(d.status)) accepted++;
        }
        int progress = "FINISH".equals(st.status) ? 100 : docs.isEmpty() ? 0 : accepted * 100 / docs.size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", st.id);
        m.put("name", st.name);
        m.put("code", st.code);
        m.put("status", st.status);
        m.put("resolutionDate", Dates.api(st.resolutionDate));
        m.put("progress", progress);
        m.put("order", st.order);
        m.put("counter", l.stages.size()); // the number of stages: "Stage 2 of 3"
        m.put("description", st.description);
        return m;
    }

    private Map<String, Object> actorOf(User u, Loan l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("firstName", u.firstName);
        m.put("lastName", u.lastName);
        if (isBuyer(u, l)) {
            m.put("role", "buyer");
            m.put("roleLabel", "Cumparator");
        } else {
            Invitation inv = collaboration(u, l);
            Role r = inv == null ? null : role(inv.role);
            m.put("role", r == null ? "COLLABORATOR" : r.role);
            m.put("roleLabel", r == null ? "Colaborator" : r.label);
        }
        return m;
    }

    private static Map<String, Object> renderFile(FileRec f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("name", f.name);
        Map<String, Object> up = new LinkedHashMap<>();
        up.put("identifier", f.uploadUser);
        m.put("uploadUser", up);
        return m;
    }

    /** Names of the accepted collaborators whose role covers this document type. */
    private List<String> collaboratorNames(Loan l, Doc d) {
        List<String> names = new ArrayList<>();
        for (Invitation i : s.invitations) {
            Role r = role(i.role);
            if (i.loanId == l.id && "INV_ACCEPTED".equals(i.status) && r != null && r.documentCodes.contains(d.code)) {
                String[] n = collaboratorName(i);
                if (n != null) names.add(n[0] + " " + n[1]);
            }
        }
        return names;
    }

    private Map<String, Object> renderDoc(Loan l, Doc d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id);
        m.put("name", d.name);
        m.put("code", d.code);
        m.put("stageCode", d.stageCode);
        m.put("hasHistory", !d.history.isEmpty());
        m.put("status", d.status);
        m.put("expirationDate", Dates.api(d.expirationDate));
        if (!d.files.isEmpty()) {
            FileRec cur = d.files.get(d.files.size() - 1);
            m.put("currentFile", renderFile(cur));
        }
        User buyer = user(l.buyerId);
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("firstName", buyer.firstName);
        owner.put("lastName", buyer.lastName);
        owner.put("role", "buyer");
        owner.put("roleLabel", "Cumparator");
        m.put("owner", owner);
        m.put("collaborators", collaboratorNames(l, d));
        List<Object> files = new ArrayList<>();
        for (FileRec f : d.files) files.add(renderFile(f));
        m.put("files", files);
        return m;
    }

    private Map<String, Object> renderLoan(User u, Loan l, boolean loadProperty) {
        User buyer = user(l.buyerId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", l.id);
        m.put("apr", l.apr);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("firstName", buyer.firstName);
        b.put("lastName", buyer.lastName);
        m.put("buyer", b);
        Stage cur = currentStage(l);
        if (cur != null) {
            m.put("currentStage", renderStage(u, l, cur));
            List<Object> docs = new ArrayList<>();
            for (Doc d : visibleStageDocs(u, l)) if (cur.code.equals(d.stageCode)) docs.add(renderDoc(l, d));
            m.put("currentStageDocuments", docs);
        }
        m.put("downPayment", l.downPayment);
        m.put("installment", l.installment);
        m.put("interestRate", l.interestRate);
        m.put("interestType", l.interestType);
        m.put("offerDescription", l.offerDescription);
        m.put("loanValue", l.loanValue);
        List<Object> info = new ArrayList<>();
        for (Doc d : l.informativeDocuments) info.add(renderDoc(l, d));
        m.put("informativeDocuments", info);
        if (isBuyer(u, l)) {
            m.put("userRoleOnLoan", "BUYER");
        } else {
            Invitation inv = collaboration(u, l);
            m.put("userRoleOnLoan", inv == null ? "COLLABORATOR" : inv.role);
        }
        m.put("reimbursement", l.reimbursement);
        m.put("status", l.status);
        m.put("resolutionDate", Dates.api(l.resolutionDate));
        m.put("tenor", l.tenor);
        if (loadProperty) m.put("property", l.property);
        m.put("product", l.product);
        if (l.unknownTypeDocument != null && isBuyer(u, l)) {
            m.put("unknownTypeDocument", renderDoc(l, l.unknownTypeDocument));
        }
        return m;
    }

    // ---------------------------------------------------------------- loans: endpoints

    synchronized Map<String, Object> getLoan(User u, long id, boolean loadProperty) {
        return renderLoan(u, readableLoan(u, id), loadProperty);
    }

    /** GET loans/summary: List<Applicant> of the loans the user is on, filtered and paged. */
    synchronized List<Object> loansSummary(User u, boolean finalised, boolean loadUser, boolean loadProperty,
                                           boolean loadDocsNo, Integer page, Integer size) {
        List<Loan> loans = new ArrayList<>();
        for (Loan l : s.loans) {
            if ((isBuyer(u, l) || collaboration(u, l) != null) && isClosed(l) == finalised) loans.add(l);
        }
        loans.sort(Comparator.comparingLong((Loan l) -> l.id).reversed());
        int from = 0, to = loans.size();
        if (size != null && size > 0) {
            int p = page == null || page < 0 ? 0 : page;
            from = Math.min(loans.size(), p * size);
            to = Math.min(loans.size(), from + size);
        }
        List<Object> out = new ArrayList<>();
        for (Loan l : loans.subList(from, to)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", l.id);
            if (loadUser) {
                User b = user(l.buyerId);
                m.put("firstName", b.firstName);
                m.put("lastName", b.lastName);
            }
            if (loadDocsNo) {
                int n = 0;
                for (Doc d : visibleStageDocs(u, l)) if (needsUpload(d)) n++;
                m.put("pendingDocs", n);
            }
            if (loadProperty) m.put("property", l.property);
            m.put("resolutionDate", Dates.api(l.resolutionDate));
            out.add(m);
        }
        return out;
    }

    synchronized Property updateProperty(User u, long loanId, JsonObject body) {
        Loan l = buyerLoan(u, loanId);
        requireOpen(l);
        Property p = parseProperty(body);
        if (p == null) throw new ApiException(400, ERR_GENERIC, "address and city are required");
        l.property = p;
        return p;
    }

    private static Property parseProperty(JsonObject body) {
        if (body == null) return null;
        String a = str(body, "address"), c = str(body, "city");
        if (a == null || a.trim().isEmpty() || c == null || c.trim().isEmpty()) return null;
        Property p = new Property();
        p.address = a.trim();
        p.city = c.trim();
        String r = str(body, "newDevelopmentName");
        p.newDevelopmentName = r == null || r.trim().isEmpty() ? null : r.trim();
        return p;
    }

    synchronized List<Object> stages(User u, long loanId) {
        Loan l = readableLoan(u, loanId);
        List<Object> out = new ArrayList<>();
        for (Stage st : sortedStages(l)) out.add(renderStage(u, l, st));
        return out;
    }

    synchronized List<Object> stageDocuments(User u, long loanId, long stageId) {
        Loan l = readableLoan(u, loanId);
        Stage st = null;
        for (Stage x : l.stages) if (x.id == stageId) st = x;
        if (st == null) throw new ApiException(404, ERR_NOT_FOUND, "Stage not found");
        List<Object> out = new ArrayList<>();
        for (Doc d : visibleStageDocs(u, l)) if (st.code.equals(d.stageCode)) out.add(renderDoc(l, d));
        return out;
    }

    synchronized Map<String, Object> stageInfo(String code) {
        for (StageType t : s.stageTypes) {
            if (t.code.equals(code)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", t.id);
                m.put("name", t.name);
                m.put("descriptionHtml", t.descriptionHtml);
                return m;
            }
        }
        throw new ApiException(404, ERR_NOT_FOUND, "Unknown stage type " + code);
    }

    synchronized Map<String, Object> documentTypeInfo(User u, long loanId, String stageCode, String docCode) {
        Loan l = readableLoan(u, loanId);
        boolean stageKnown = false;
        for (Stage st : l.stages) if (st.code.equals(stageCode)) stageKnown = true;
        if (!stageKnown) throw new ApiException(404, ERR_NOT_FOUND, "Unknown stage " + stageCode);
        for (DocType t : s.documentTypes) {
            if (t.code.equals(docCode)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("docTypeId", t.id);
                m.put("name", t.name);
                m.put("descriptionHtml", t.descriptionHtml);
                m.put("images", t.images);
                m.put("template", t.template);
                return m;
            }
        }
        throw new ApiException(404, ERR_NOT_FOUND, "Unknown document type " + docCode);
    }

    /** PATCH loans/{id}/quit: the collaborator leaves the loan. */
    synchronized void quitLoan(User u, long loanId) {
        Loan l = visibleLoan(u, loanId);
        Invitation inv = collaboration(u, l);
        if (inv == null) throw new ApiException(400, ERR_COLLABORATOR, "You are not a collaborator on this loan");
        s.invitations.remove(inv);
        notify(l.buyerId, "Colaborator retras",
                u.firstName + " " + u.lastName + " nu mai colaboreaza la dosarul tau.", null,
                payload("INVITATION_STATUS_REMOVE", null));
    }

    // ---------------------------------------------------------------- documents

    private static final class Found {
        final Loan loan;
        final Doc doc;

        Found(Loan loan, Doc doc) {
            this.loan = loan;
            this.doc = doc;
        }
    }

    /** A document the user may see, with its loan. */
    private Found document(User u, long docId) {
        for (Loan l : s.loans) {
            for (Doc d : allDocs(l)) {
                if (d.id != docId) continue;
                if (isBuyer(u, l)) return new Found(l, d);
                if (collaboration(u, l) != null
                        && (visibleStageDocs(u, l).contains(d) || l.informativeDocuments.contains(d))) {
                    if (isClosed(l)) throw closed();
                    return new Found(l, d);
                }
            }
        }
        throw new ApiException(404, ERR_NOT_FOUND, "Document not found");
    }

    synchronized Map<String, Object> getDocument(User u, long id) {
        Found f = document(u, id);
        return renderDoc(f.loan, f.doc);
    }

    synchronized List<Object> history(User u, long id) {
        Found f = document(u, id);
        List<History> h = new ArrayList<>(f.doc.history);
        h.sort(Comparator.comparing((History x) -> x.creationDate).reversed());
        List<Object> out = new ArrayList<>();
        for (History x : h) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("documentAction", x.documentAction);
            m.put("actor", x.actor);
            m.put("description", x.description);
            m.put("creationDate", Dates.api(x.creationDate));
            m.put("documentStatus", x.documentStatus);
            m.put("notes", x.notes);
            out.add(m);
        }
        return out;
    }

    private History addHistory(User u, Found f, String action, String description) {
        History h = new History();
        h.documentAction = action;
        h.description = description;
        h.documentStatus = f.doc.status;
        h.creationDate = new Date();
        Map<String, Object> a = actorOf(u, f.loan);
        h.actor = new Actor();
        h.actor.firstName = (String) a.get("firstName");
        h.actor.lastName = (String) a.get("lastName");
        h.actor.role = (String) a.get("role");
        h.actor.roleLabel = (String) a.get("roleLabel");
        f.doc.history.add(h);
        return h;
    }

    private boolean isInformative(Found f) { return f.loan.informativeDocuments.contains(f.doc); }

    private boolean isUnknownType(Found f) { return f.doc == f.loan.unknownTypeDocument; }

    /** POST documents/{id}/upload/: stores the PDF, adds a file and a history entry. Returns FileInfo. */
    synchronized Map<String, Object> upload(User u, long docId, String fileName, byte[] bytes) {
        Found f = document(u, docId);
        requireOpen(f.loan);
        if (isInformative(f)) throw new ApiException(400, ERR_GENERIC, "Informative documents cannot be uploaded");
        if (!isUnknownType(f) && !(needsUpload(f.doc) || "UPLOADED".equals(f.doc.status))) {
            throw new ApiException(400, ERR_GENERIC, "Document in status " + f.doc.status + " cannot be uploaded");
        }
        if (bytes == null || bytes.length < 5 || !new String(bytes, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            throw new ApiException(400, ERR_GENERIC, "Only PDF files are accepted");
        }
        if (bytes.length > MAX_UPLOAD) throw new ApiException(413, ERR_GENERIC, "File larger than 50 MB");
        FileRec fr = new FileRec();
        fr.id = newId();
        fr.name = fileName == null || fileName.isEmpty() ? f.doc.code + ".pdf" : fileName;
        fr.uploadUser = u.mappedCode;
        fr.bytes = bytes;
        f.doc.files.add(fr);
        if (!isUnknownType(f)) f.doc.status = "UPLOADED";
        addHistory(u, f, "DOCUMENT_UPLOADED", fr.name);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", fr.name);
        return m;
    }

    synchronized FileRec download(User u, long docId, long fileId) {
        Found f = document(u, docId);
        for (FileRec fr : f.doc.files) if (fr.id == fileId) return fr;
        throw new ApiException(404, ERR_NOT_FOUND, "File not found");
    }

    /** DELETE documents/{docId}/files/{fileId}. */
    synchronized void deleteFile(User u, long docId, long fileId) {
        Found f = document(u, docId);
        requireOpen(f.loan);
        FileRec target = null;
        for (FileRec fr : f.doc.files) if (fr.id == fileId) target = fr;
        if (target == null) throw new ApiException(404, ERR_NOT_FOUND, "File not found");
        checkDeletable(u, f, List.of(target));
        f.doc.files.remove(target);
        if (f.doc.files.isEmpty() && !isUnknownType(f)) f.doc.status = "REQUESTED";
        addHistory(u, f, "DOCUMENT_DELETED", target.name);
    }

    /** DELETE documents/{id}: removes everything uploaded to the document; it is requested again. */
    synchronized void deleteDocument(User u, long docId) {
        Found f = document(u, docId);
        requireOpen(f.loan);
        if (f.doc.files.isEmpty()) throw new ApiException(400, ERR_GENERIC, "Nothing to delete");
        checkDeletable(u, f, f.doc.files);
        String names = String.join(", ", f.doc.files.stream().map(x -> x.name).toList());
        f.doc.files.clear();
        if (!isUnknownType(f)) f.doc.status = "REQUESTED";
        addHistory(u, f, "DOCUMENT_DELETED", names);
    }

    private void checkDeletable(User u, Found f, List<FileRec> files) {
        if (isInformative(f)) throw new ApiException(400, ERR_GENERIC, "Informative documents cannot be deleted");
        if (!isUnknownType(f) && !("UPLOADED".equals(f.doc.status) || "CORRECTION_REQUESTED".equals(f.doc.status))) {
            throw new ApiException(400, ERR_GENERIC, "Document in status " + f.doc.status + " cannot be deleted");
        }
        if (!isBuyer(u, f.loan)) {
            for (FileRec fr : files) {
                if (!u.mappedCode.equals(fr.uploadUser)) {
                    throw new ApiException(403, ERR_COLLABORATOR, "A collaborator can delete only own files");
                }
            }
        }
    }

    // ---------------------------------------------------------------- invitations / collaborators

    /** [firstName, lastName] of the invitation's collaborator, or null when not known yet. */
    private String[] collaboratorName(Invitation i) {
        if (i.collaboratorUserId != null) {
            User c = user(i.collaboratorUserId);
            if (c.firstName != null && !c.firstName.isEmpty() && c.lastName != null && !c.lastName.isEmpty()) {
                return new String[] {c.firstName, c.lastName};
            }
            return null;
        }
        if (i.collaboratorFirstName != null && i.collaboratorLastName != null) {
            return new String[] {i.collaboratorFirstName, i.collaboratorLastName};
        }
        return null;
    }

    private Map<String, Object> renderRole(String code) {
        Role r = role(code);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("label", r == null ? code : r.label);
        m.put("role", code);
        return m;
    }

    private Map<String, Object> renderInvitation(Invitation i) {
        Loan l = loanOrNull(i.loanId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", i.id);
        m.put("status", i.status);
        m.put("loanRole", renderRole(i.role));
        m.put("collaboratorEmail", i.email);
        m.put("message", i.message);
        m.put("invitationDate", Dates.api(i.invitationDate));
        String[] n = collaboratorName(i);
        if (n != null) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("firstName", n[0]);
            c.put("lastName", n[1]);
            m.put("collaborator", c);
        }
        if (l != null) {
            User b = user(l.buyerId);
            Map<String, Object> bm = new LinkedHashMap<>();
            bm.put("firstName", b.firstName);
            bm.put("lastName", b.lastName);
            m.put("buyer", bm);
            m.put("property", l.property);
        }
        m.put("loanId", i.loanId);
        return m;
    }

    private Invitation liveInvitation(long loanId, String roleCode) {
        for (Invitation i : s.invitations) {
            if (i.loanId == loanId && i.role.equals(roleCode)
                    && ("INV_PENDING".equals(i.status) || "INV_ACCEPTED".equals(i.status))) return i;
        }
        return null;
    }

    /** GET loans/invitations: the pending invitations addressed to the user. */
    synchronized List<Object> myInvitations(User u) {
        List<Object> out = new ArrayList<>();
        for (Invitation i : s.invitations) {
            Loan l = loanOrNull(i.loanId);
            if ("INV_PENDING".equals(i.status) && u.email != null && u.email.equalsIgnoreCase(i.email)
                    && l != null && !isClosed(l)) out.add(renderInvitation(i));
        }
        return out;
    }

    /** GET loans/{id}/collaborators: one slot per role, INV_NOT_SENT where nobody is invited. */
    synchronized Map<String, Object> collaborators(User u, long loanId) {
        Loan l = buyerLoan(u, loanId);
        List<Object> slots = new ArrayList<>();
        for (Role r : s.roles) {
            Invitation i = liveInvitation(l.id, r.role);
            if (i != null) {
                slots.add(renderInvitation(i));
            } else {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("status", "INV_NOT_SENT");
                m.put("loanRole", renderRole(r.role));
                m.put("property", l.property);
                m.put("loanId", l.id);
                slots.add(m);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("property", l.property);
        out.put("collaborators", slots);
        return out;
    }

    /** POST loans/{id}/invitations: InvitationRequest{message, collaboratorEmail, loanRole, property?}. */
    synchronized Map<String, Object> invite(User u, long loanId, JsonObject body) {
        Loan l = buyerLoan(u, loanId);
        requireOpen(l);
        String email = str(body, "collaboratorEmail"), roleCode = str(body, "loanRole");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException(400, ERR_GENERIC, "A valid collaboratorEmail is required");
        }
        if (roleCode == null || role(roleCode) == null) throw new ApiException(400, ERR_GENERIC, "Unknown loanRole");
        if (email.equalsIgnoreCase(u.email)) {
            throw new ApiException(400, ERR_COLLABORATOR, "You cannot invite yourself");
        }
        if (liveInvitation(l.id, roleCode) != null) {
            throw new ApiException(400, ERR_COLLABORATOR, "This role already has a collaborator");
        }
        if (body.has("property") && body.get("property").isJsonObject()) {
            Property p = parseProperty(body.getAsJsonObject("property"));
            if (p != null) l.property = p;
        }
        Invitation i = new Invitation();
        i.id = newId();
        i.loanId = l.id;
        i.role = roleCode;
        i.email = email.trim();
        i.message = str(body, "message");
        i.status = "INV_PENDING";
        i.invitationDate = new Date();
        s.invitations.add(i);
        User invitee = userByEmail(email);
        if (invitee != null) {
            notify(invitee.id, "Invitatie noua",
                    u.firstName + " " + u.lastName + " te-a invitat sa colaborezi la dosarul de credit.", i.message,
                    payload("INVITATION", null));
        }
        return renderInvitation(i);
    }

    /** POST loans/{id}/invitations/{inviteId} {accepted}: the invitee accepts or declines. */
    synchronized void respond(User u, long loanId, long inviteId, JsonObject body) {
        Invitation i = invitation(loanId, inviteId);
        if (u.email == null || !u.email.equalsIgnoreCase(i.email)) {
            throw new ApiException(404, ERR_NOT_FOUND, "Invitation not found");
        }
        Loan l = loanOrNull(loanId);
        requireOpen(l);
        if (!"INV_PENDING".equals(i.status)) {
            throw new ApiException(400, ERR_COLLABORATOR, "The invitation is no longer pending");
        }
        if (body == null || !body.has("accepted") || !body.get("accepted").isJsonPrimitive()) {
            throw new ApiException(400, ERR_GENERIC, "accepted is required");
        }
        boolean accepted = body.get("accepted").getAsBoolean();
        if (accepted) {
            i.status = "INV_ACCEPTED";
            i.collaboratorUserId = u.id;
        } else {
            i.status = "INV_CANCELLED";
        }
        notify(l.buyerId, accepted ? "Invitatie acceptata" : "Invitatie refuzata",
                u.firstName + " " + u.lastName + (accepted ? " a acceptat" : " a refuzat") + " invitatia ta.", null,
                payload("INVITATION_STATUS", null));
    }

    /** DELETE loans/{id}/invitations/{inviteId}: the buyer cancels an invitation or removes a collaborator. */
    synchronized void deleteInvitation(User u, long loanId, long inviteId) {
        Loan l = buyerLoan(u, loanId);
        requireOpen(l);
        Invitation i = invitation(loanId, inviteId);
        s.invitations.remove(i);
        if (i.collaboratorUserId != null && "INV_ACCEPTED".equals(i.status)) {
            notify(i.collaboratorUserId, "Acces retras", "Nu mai ai acces la dosarul de credit.", null,
                    payload("INVITATION_STATUS_REMOVE", null));
        }
    }

    private Invitation invitation(long loanId, long inviteId) {
        for (Invitation i : s.invitations) {
            if (i.id != null && i.id == inviteId && i.loanId == loanId) return i;
        }
        throw new ApiException(404, ERR_NOT_FOUND, "Invitation not found");
    }

    /** GET loans/{id}/invitations/doc-types/role/{role}: the loan's documents that role would see. */
    synchronized List<Object> roleDocuments(User u, long loanId, String roleCode) {
        Loan l = buyerLoan(u, loanId);
        Role r = role(roleCode);
        if (r == null) throw new ApiException(404, ERR_NOT_FOUND, "Unknown role " + roleCode);
        List<Object> out = new ArrayList<>();
        for (Doc d : l.documents) if (r.documentCodes.contains(d.code)) out.add(renderDoc(l, d));
        return out;
    }

    /** GET loans/{id}/collaborators/documentTypeCode/{code}: List<UserProfile> who can see that type. */
    synchronized List<Object> documentCollaborators(User u, long loanId, String docCode) {
        Loan l = buyerLoan(u, loanId);
        List<Object> out = new ArrayList<>();
        for (Invitation i : s.invitations) {
            Role r = role(i.role);
            if (i.loanId != l.id || !"INV_ACCEPTED".equals(i.status) || r == null || !r.documentCodes.contains(docCode)) {
                continue;
            }
            String[] n = collaboratorName(i);
            if (n == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("firstName", n[0]);
            m.put("id", i.collaboratorUserId != null ? i.collaboratorUserId : i.id);
            m.put("lastName", n[1]);
            m.put("role", renderRole(i.role));
            out.add(m);
        }
        return out;
    }

    // ---------------------------------------------------------------- notifications

    private static JsonObject payload(String type, Long loanId) {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        if (loanId != null) p.add("loanId", new JsonPrimitive(loanId));
        return p;
    }

    private void notify(long userId, String title, String content, String context, JsonObject payload) {
        Notification n = new Notification();
        n.id = newId();
        n.userId = userId;
        n.title = title;
        n.content = content;
        n.contextMessage = context;
        n.created = new Date();
        n.payload = payload;
        s.notifications.add(n);
    }

    /** GET dh-notifications: the user's notifications older than dateUntil, newest first, size of them. */
    synchronized List<Object> notifications(User u, Date until, int size) {
        List<Notification> mine = new ArrayList<>();
        for (Notification n : s.notifications) {
            if (n.userId == u.id && n.created.before(until)) mine.add(n);
        }
        mine.sort(Comparator.comparing((Notification n) -> n.created).reversed()
                .thenComparing(Comparator.comparingLong((Notification n) -> n.id).reversed()));
        List<Object> out = new ArrayList<>();
        for (Notification n : mine.subList(0, Math.min(Math.max(size, 0), mine.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.id);
            m.put("title", n.title);
            m.put("content", n.content);
            m.put("created", Dates.notification(n.created));
            m.put("contextMessage", n.contextMessage);
            m.put("payload", n.payload);
            m.put("opened", n.opened);
            out.add(m);
        }
        return out;
    }

    synchronized Map<String, Object> unreadNotifications(User u) {
        int c = 0;
        for (Notification n : s.notifications) if (n.userId == u.id && !n.opened) c++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("countUnread", c);
        return m;
    }

    synchronized void markOpened(User u, long id) {
        for (Notification n : s.notifications) {
            if (n.id == id && n.userId == u.id) {
                n.opened = true;
                return;
            }
        }
        throw new ApiException(404, ERR_NOT_FOUND, "Notification not found");
    }

    // ---------------------------------------------------------------- chat

    /** Sender id of a user in chat messages; the app compares it with the user id as text. */
    static String chatId(User u) { return String.valueOf(u.id); }

    /**
     * The loan whose chat room the identifier names. The app's room identifier is ambiguous
     * (loanInfo.id / loanId / userId), so a loan id, the user id or the mappedCode all work:
     * the last two name the user's open loan. Only the loan's buyer may chat.
     */
    synchronized long chatRoom(User u, String identifier) {
        if (identifier != null) {
            identifier = identifier.trim();
            if (identifier.matches("\\d{1,18}")) {
                Loan l = loanOrNull(Long.parseLong(identifier));
                if (l != null && isBuyer(u, l)) return l.id;
            }
            if (identifier.equals(chatId(u)) || identifier.equals(u.mappedCode)) {
                Loan best = null;
                for (Loan l : s.loans) {
                    if (isBuyer(u, l) && (best == null || (isClosed(best) && !isClosed(l)))) best = l;
                }
                if (best != null) return best.id;
            }
        }
        throw new ApiException(404, ERR_NOT_FOUND, "Chat room not found");
    }

    Map<String, Object> renderChat(ChatMsg c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("text", c.text);
        m.put("timestamp", Dates.chat(c.timestamp));
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("id", c.senderId);
        sender.put("nickname", c.senderNickname);
        m.put("sender", sender);
        boolean fromUser = false;
        for (User u : s.users) if (chatId(u).equals(c.senderId)) fromUser = true;
        // MessageType by name; the app sets its own value from sender.id anyway
        m.put("type", fromUser ? "MESSAGE" : "MESSAGE_OTHER");
        return m;
    }

    private List<ChatMsg> roomMessages(long loanId) {
        List<ChatMsg> out = new ArrayList<>();
        for (ChatMsg c : s.chatMessages) if (c.loanId == loanId) out.add(c);
        out.sort(Comparator.comparing((ChatMsg c) -> c.timestamp).thenComparingLong(c -> c.id));
        return out;
    }

    /** Newest first, marking them read for the user. */
    private List<Object> deliver(User u, List<ChatMsg> msgs, boolean markRead) {
        List<Object> out = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (markRead) msgs.get(i).readBy.add(u.id);
            out.add(renderChat(msgs.get(i)));
        }
        return out;
    }

    /** history: the last `count` messages before endingAt. */
    synchronized List<Object> chatHistory(User u, String identifier, Date endingAt, int count) {
        List<ChatMsg> all = roomMessages(chatRoom(u, identifier));
        List<ChatMsg> before = new ArrayList<>();
        for (ChatMsg c : all) if (c.timestamp.before(endingAt)) before.add(c);
        int n = Math.max(0, count);
        return deliver(u, before.subList(Math.max(0, before.size() - n), before.size()), true);
    }

    /** new: every message after startingFrom. */
    synchronized List<Object> chatNew(User u, String identifier, Date startingFrom) {
        List<ChatMsg> after = new ArrayList<>();
        for (ChatMsg c : roomMessages(chatRoom(u, identifier))) if (c.timestamp.after(startingFrom)) after.add(c);
        return deliver(u, after, true);
    }

    static final int CONTEXT_EACH_SIDE = 10;

    /** context: the message with up to CONTEXT_EACH_SIDE messages on each side of it. */
    synchronized List<Object> chatContext(User u, String identifier, long messageId) {
        List<ChatMsg> all = roomMessages(chatRoom(u, identifier));
        int idx = -1;
        for (int i = 0; i < all.size(); i++) if (all.get(i).id == messageId) idx = i;
        if (idx < 0) throw new ApiException(404, ERR_NOT_FOUND, "Message not found");
        return deliver(u, all.subList(Math.max(0, idx - CONTEXT_EACH_SIDE),
                Math.min(all.size(), idx + CONTEXT_EACH_SIDE + 1)), false);
    }

    synchronized List<Object> chatSearch(User u, String identifier, String keyWord) {
        long room = chatRoom(u, identifier);
        List<ChatMsg> hits = new ArrayList<>();
        String k = keyWord == null ? "" : keyWord.trim().toLowerCase(Locale.ROOT);
        if (!k.isEmpty()) {
            for (ChatMsg c : roomMessages(room)) if (c.text.toLowerCase(Locale.ROOT).contains(k)) hits.add(c);
        }
        return deliver(u, hits, false);
    }

    synchronized Map<String, Object> chatUnread(User u, String identifier) {
        long room = chatRoom(u, identifier);
        int n = 0;
        for (ChatMsg c : roomMessages(room)) if (!c.senderId.equals(chatId(u)) && !c.readBy.contains(u.id)) n++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", n);
        return m;
    }

    /** Stores a message the user sent on the socket. */
    synchronized Map<String, Object> postChat(User u, long loanId, String text) {
        ChatMsg c = new ChatMsg();
        c.id = newId();
        c.loanId = loanId;
        c.senderId = chatId(u);
        c.senderNickname = (u.firstName + " " + u.lastName).trim();
        c.text = text;
        c.timestamp = new Date();
        c.readBy.add(u.id);
        s.chatMessages.add(c);
        return renderChat(c);
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        return o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString();
    }
}
