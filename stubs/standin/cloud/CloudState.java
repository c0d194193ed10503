/*
 * Stand-in written for this project: the in-memory state of the vendor cloud (Gizwits), a server
 * that commands other machines, with a sign-in service; it is not rebuilt. The SDK stand-in
 * (com.gizwits.gizwifisdk) and the REST stand-in (CloudServer) both read and write this one
 * state, so a device bound through either shows up in the other. Bindings, groups and scenes
 * belong to one account each (its uid), and each call sees only those of the account whose token it
 * carries. Lock on CloudState.class to read the maps while the app runs; reset() empties everything
 * between tests.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class CloudState {

    /** A sign-in account, kept by e-mail; the uid follows from the e-mail. */
    public static final class Account {
        public final String email;
        public final String uid;
        public String password;
        public String token;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
            this.uid = UUID.nameUUIDFromBytes(email.getBytes()).toString().replace("-", "");
        }
    }

    /** What belongs to one account: its uid. */
    public static class Owned {
        public String uid;
    }

    /** A device bound to the cloud, as the app registered, onboarded or renamed it. */
    public static final class Binding extends Owned {
        public final String did;
        public String mac, productKey, alias, meshId, gwDid, remark;

        Binding(String did) {
            this.did = did;
        }
    }

    /** A device group (a room); dids are the bound devices added to it. */
    public static final class Group extends Owned {
        public final String id;
        public final String createdAt;
        public String name, multicastId, gwDid;
        public final List<String> dids = new ArrayList<>();

        Group(String id, String uid, String createdAt) {
            this.id = id;
            this.uid = uid;
            this.createdAt = createdAt;
        }
    }

    public static final class Scene extends Owned {
        public final String id;
        public final String createdAt;
        public String name, remark;
        public JsonArray tasks = new JsonArray();

        Scene(String id, String uid, String createdAt) {
            this.id = id;
            this.uid = uid;
            this.createdAt = createdAt;
        }
    }

    /** One GizWifiDevice.write: the "binary" bytes the app sent through a gateway to its mesh. */
    public static final class GatewayWrite {
        public final String did;
        public final byte[] binary;
        public final int sn;

        GatewayWrite(String did, byte[] binary, int sn) {
            this.did = did;
            this.binary = binary;
            this.sn = sn;
        }
    }

    public static final Map<String, Account> accounts = new LinkedHashMap<>();
    public static final Map<String, Binding> bindings = new LinkedHashMap<>();
    public static final Map<String, Group> groups = new LinkedHashMap<>();
    public static final Map<String, Scene> scenes = new LinkedHashMap<>();
    /** Schedulers as the app sent them, with the "id" and "created_at" given here. */
    public static final Map<String, JsonObject> schedulers = new LinkedHashMap<>();
    public static final List<String> feedback = new ArrayList<>();

    /** Whoever stands in for the gateway's mesh sets this to get each write as it is made. */
    public static volatile Consumer<GatewayWrite> meshHook;
    /** Set by the SDK stand-in; report() hands gateway bytes to the app through it. */
    public static volatile BiConsumer<String, byte[]> appHook;

    private static int lastId;

    private CloudState() {
    }

    public static synchronized String newId(String prefix) {
        return prefix + (++lastId);
    }

    /**
     * Signs in: an unknown e-mail gets an account and a token, which its later sign-ins get again;
     * a known one needs its password (else null).
     */
    public static synchronized Account signIn(String email, String password) {
        // An unknown e-mail creates an account on the spot here, whereas the real service refuses
        // to sign in an e-mail that never registered; the token made here also never expires and
        // is handed out again on every later sign-in.
        Account account = accounts.get(email);
        if (account == null) {
            account = new Account(email, password);
            account.token = UUID.randomUUID().toString().replace("-", "");
            accounts.put(email, account);
        } else if (!account.password.equals(password)) {
            return null;
        }
        return account;
    }

    /** The account signed in with this token, or null. */
    public static synchronized Account account(String token) {
        for (Account account : accounts.values()) {
            if (account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    public static synchronized boolean resetPassword(String email, String password) {
        Account account = accounts.get(email);
        if (account == null) {
            return false;
        }
        // The password is replaced without the verification code that the real reset flow asks
        // for.
        account.password = password;
        return true;
    }

    /**
     * Binds a device to the account with this uid; registering a MAC and product key again keeps
     * the did they got first.
     */
    public static synchronized Binding bind(String uid, String mac, String productKey, String alias, String meshId, String gwDid) {
        Binding binding = null;
        for (Binding b : bindings.values()) {
            if (mac.equalsIgnoreCase(b.mac) && productKey.equals(b.productKey)) {
                binding = b;
            }
        }
        if (binding == null) {
            binding = new Binding(newId("d"));
            bindings.put(binding.did, binding);
        }
        binding.uid = uid;
        binding.mac = mac;
        binding.productKey = productKey;
        binding.alias = alias;
        binding.meshId = meshId;
        binding.gwDid = gwDid;
        return binding;
    }

    /** Unbinds a device and takes it out of every group; false when it was not bound to the uid. */
    public static synchronized boolean unbind(String uid, String did) {
        Binding binding = bindings.get(did);
        if (binding == null || !uid.equals(binding.uid)) {
            return false;
        }
        bindings.remove(did);
        for (Group group : groups.values()) {
            group.dids.remove(did);
        }
        return true;
    }

    public static void write(String did, byte[] binary, int sn) {
        Consumer<GatewayWrite> hook = meshHook;
        if (hook != null) {
            hook.accept(new GatewayWrite(did, binary, sn));
        }
    }

    /** For the mesh-node stand-in: the gateway did reports bytes, which reach its device listener. */
    public static void report(String did, byte[] binary) {
        BiConsumer<String, byte[]> hook = appHook;
        if (hook != null) {
            hook.accept(did, binary);
        }
    }

    /** Empties the state (the hooks stay attached). */
    public static synchronized void reset() {
        accounts.clear();
        bindings.clear();
        groups.clear();
        scenes.clear();
        schedulers.clear();
        feedback.clear();
        lastId = 0;
    }
}
