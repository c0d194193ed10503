// Stand-in for a Bluetooth mesh node (a device, not rebuilt), played on Robolectric's Bluetooth
// shadows for runs and tests; written for this project (see the class comment).
package standin.mesh;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.gartalin.mesh.MeshAgreement;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a Bluetooth mesh node (a Telink-chip light, sensor or gateway): a device, so it is
 * not rebuilt but played on Robolectric's Bluetooth shadows, for runs and tests. advertise() puts
 * its mesh beacon (name = mesh name, pid, mesh address) into the LE scanner and accepts GATT
 * connections (FastBle and RxAndroidBle alike). On the pair characteristic it answers the login
 * (0x0D only for the right mesh name and password, else 0x0E) and takes the new name, password and
 * key packets; what is written to the command characteristic is decrypted with that connection's
 * session and kept readable in commands(); writing 0x01 to the status characteristic, any command
 * it obeys, and pushStatus() send 0xDC status notifications encrypted with each session. Nodes with
 * the same mesh name and password form one mesh: a command reaches every node it is addressed to,
 * and notifications go out through every logged-in connection to any of them.
 */
public class MeshNode {
    private static final Map<BluetoothAdapter, List<MeshNode>> MESHES = new WeakHashMap<>();
    private static final ExecutorService RADIO = Executors.newSingleThreadExecutor();
    private static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BluetoothDevice device;
    private final byte[] macLE = new byte[6];
    private final int pid;
    private final List<Link> links = new ArrayList<>();
    private final List<byte[]> commands = Collections.synchronizedList(new ArrayList<>());
    private final Set<Integer> groups = new HashSet<>();
    private String meshName;
    private String password;
    private int meshAddress;
    private boolean on = true;
    private int brightness = 100;
    private int sn;
    private int seq;
    private ScanResult advertised;
    private String firmware = "s6.1.5(g180831)";
    private final List<byte[]> otaPackets = new ArrayList<>();
    private int otaCut = Integer.MAX_VALUE;

    public MeshNode(String mac, String meshName, String password, int pid, int meshAddress) {
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            macLE[i] = (byte) Integer.parseInt(parts[5 - i], 16);
        }
        this.meshName = meshName;
        this.password = password;
        this.pid = pid;
        this.meshAddress = meshAddress;
    }

    /**
     * Starts advertising (the Bluetooth adapter must be on) and accepting connections.
     */
    public MeshNode advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        synchronized (MeshNode.class) {
            MESHES.computeIfAbsent(adapter, a -> new ArrayList<>()).add(this);
        }
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(this::connected);
        publish();
        return this;
    }

    /**
     * Replaces the node's scan result in the LE scanner by one with its current advertisement.
     */
    private synchronized void publish() {
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(meshName);
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        Set<ScanResult> results = ReflectionHelpers.getField(scanner, "scanResults");
        results.remove(advertised);
        advertised = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, 0);
        scanner.addScanResult(advertised);
    }

    /**
     * Flags, the name (AD 0x09) and the manufacturer data (AD 0xFF): 0x11 0x02, pid and mesh address
     * (little-endian), flags bit 0 = encrypted login.
     */
    private synchronized byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = meshName.getBytes();
        out.write(new byte[]{2, 0x01, 0x06, (byte) (name.length + 1), 0x09}, 0, 5);
        out.write(name, 0, name.length);
        out.write(new byte[]{8, (byte) 0xff, 0x11, 0x02, (byte) pid, (byte) (pid >> 8),
                (byte) meshAddress, (byte) (meshAddress >> 8), 0x01}, 0, 9);
        return out.toByteArray();
    }

    /**
     * The decrypted command frames received, oldest first.
     */
    public List<byte[]> commands() {
        return new ArrayList<>(commands);
    }

    public synchronized String meshName() {
        return meshName;
    }

    public synchronized String password() {
        return password;
    }

    public synchronized int meshAddress() {
        return meshAddress;
    }

    public synchronized boolean isOn() {
        return on;
    }

    /**
     * Reports this node's status (0xDC) through every logged-in connection of its mesh.
     */
    public void pushStatus() {
        notifyMesh((byte) 0xdc, entry());
    }

    /**
     * Sends a notification from this node through every logged-in connection of its mesh.
     */
    public void notifyMesh(byte opcode, byte[] params) {
        for (MeshNode node : mesh()) {
            for (Link link : node.liveLinks()) {
                node.send(link, opcode, meshAddress(), params);
            }
        }
    }

    /**
     * A plain (unencrypted) frame reaching the mesh through this node, e.g. from a Wi-Fi gateway:
     * every node it is addressed to obeys it; destination 0 means this node.
     */
    public void applyFrame(byte[] frame) {
        int dst = (frame[5] & 0xff) | (frame[6] & 0xff) << 8;
        for (MeshNode node : mesh()) {
            if (node == this && dst == 0 || node.isAddressed(dst)) {
                node.obey(frame);
            }
        }
    }

    /**
     * This node's status as a plain 0xDC frame, as a gateway forwards it.
     */
    public byte[] statusFrame() {
        byte[] frame = new byte[20];
        frame[3] = (byte) meshAddress();
        frame[7] = (byte) 0xdc;
        frame[8] = 0x11;
        frame[9] = 0x02;
        System.arraycopy(entry(), 0, frame, 10, 5);
        return frame;
    }

    private List<MeshNode> mesh() {
        List<MeshNode> mesh = new ArrayList<>();
        synchronized (MeshNode.class) {
            for (MeshNode node : MESHES.getOrDefault(BluetoothAdapter.getDefaultAdapter(), new ArrayList<>())) {
                if (node.meshName().equals(meshName()) && node.password().equals(password())) {
                    mesh.add(node);
                }
            }
        }
        return mesh;
    }

    private synchronized List<Link> liveLinks() {
        List<Link> live = new ArrayList<>();
        for (Link link : links) {
            ShadowBluetoothGatt gatt = Shadow.extract(link.gatt);
            if (link.session != null && gatt.isConnected() && !gatt.isClosed()) {
                live.add(link);
            }
        }
        return live;
    }

    private synchronized boolean isAddressed(int dst) {
        return dst == meshAddress || dst == 0xffff || groups.contains(dst);
    }

    private synchronized byte[] entry() {
        sn = sn % 255 + 1;
        return new byte[]{(byte) meshAddress, (byte) sn, (byte) (on ? brightness : 0), (byte) pid, (byte) (pid >> 8)};
    }

    private void connected(BluetoothGatt gatt) {
        Link link = new Link(gatt);
        synchronized (this) {
            links.add(link);
        }
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(link.mesh);
        shadow.addDiscoverableService(link.information);
        shadow.allowCharacteristicNotification(link.status);
        RADIO.execute(gatt::connect);
    }

    private void written(Link link, UUID uuid, byte[] value) {
        if (uuid.equals(MeshAgreement.CHARA_PAIR)) {
            link.pair.reply(pair(link, value));
        } else if (uuid.equals(MeshAgreement.CHARA_COMMAND) && link.session != null) {
            byte[] frame = value.clone();
            byte[] nonce = {macLE[0], macLE[1], macLE[2], macLE[3], 0x01, frame[0], frame[1], frame[2]};
            ctr(link.session, nonce, frame, 5, 15);
            byte[] mic = mic(link.session, nonce, frame, 5, 15);
            if (frame.length == 20 && mic[0] == frame[3] && mic[1] == frame[4]) {
                commands.add(frame);
                applyFrame(frame);
            }
        } else if (uuid.equals(MeshAgreement.CHARA_OTA) && link.session != null) {
            ota(value);
            if (otaImage().length >= otaCut) {
                ShadowBluetoothGatt shadow = Shadow.extract(link.gatt);
                shadow.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
            }
        } else if (uuid.equals(MeshAgreement.CHARA_STATUS) && link.session != null && value.length > 0 && value[0] == 1) {
            RADIO.execute(() -> {
                List<MeshNode> mesh = mesh();
                for (int i = 0; i < mesh.size(); i += 2) {
                    byte[] params = Arrays.copyOf(mesh.get(i).entry(), 10);
                    if (i + 1 < mesh.size()) {
                        System.arraycopy(mesh.get(i + 1).entry(), 0, params, 5, 5);
                    }
                    send(link, (byte) 0xdc, meshAddress(), params);
                }
            });
        }
    }

    /**
     * Login (0x0C) and, once logged in, the new mesh name (0x04), password (0x05) and long-term
     * key (0x06, which commits the two); returns what the pair characteristic reads next.
     */
    private synchronized byte[] pair(Link link, byte[] packet) {
        byte[] key = xor(pad(meshName.getBytes()), pad(password.getBytes()));
        if (packet.length == 17 && packet[0] == 0x0c) {
            link.session = null;
            byte[] appRandom = Arrays.copyOfRange(packet, 1, 9);
            if (!Arrays.equals(Arrays.copyOf(aes(key, pad(appRandom)), 8), Arrays.copyOfRange(packet, 9, 17))) {
                return new byte[]{0x0e};
            }
            byte[] nodeRandom = new byte[8];
            RANDOM.nextBytes(nodeRandom);
            byte[] both = Arrays.copyOf(appRandom, 16);
            System.arraycopy(nodeRandom, 0, both, 8, 8);
            link.session = aes(key, both);
            // The phone's GATT clients of this node share one radio link, so the login is theirs.
            for (Link other : links) {
                other.session = link.session;
            }
            byte[] reply = Arrays.copyOf(new byte[]{0x0d}, 17);
            System.arraycopy(nodeRandom, 0, reply, 1, 8);
            System.arraycopy(aes(key, pad(nodeRandom)), 0, reply, 9, 8);
            return reply;
        }
        if (link.session == null || packet.length != 17 || packet[0] < 0x04 || packet[0] > 0x06) {
            return new byte[]{0x0e};
        }
        byte[] plain = decrypt(link.session, Arrays.copyOfRange(packet, 1, 17));
        if (packet[0] == 0x04) {
            link.newName = text(plain);
        } else if (packet[0] == 0x05) {
            link.newPassword = text(plain);
        } else if (link.newName != null && link.newPassword != null) {
            meshName = link.newName;
            password = link.newPassword;
            publish();
            return new byte[]{0x07};
        }
        return link.pair.getValue();
    }

    /**
     * Light commands (0xE4 family 0x01 power/levels, 0x04 reset, 0x05 group, 0x08 address) change
     * the node and make it report its status; 0xDA is answered with 0xDB.
     */
    private void obey(byte[] frame) {
        byte[] p = Arrays.copyOfRange(frame, 10, 20);
        if (frame[7] == (byte) 0xda) {
            notifyMesh((byte) 0xdb, entry());
            return;
        }
        if (frame[7] != (byte) 0xe4) {
            return;
        }
        if (pid == 0x4103 && (p[0] & 0xf0) == 0xb0) {
            curtain(p);
            return;
        }
        synchronized (this) {
            if (p[0] == 0x01) {
                on = p[1] != 0;
                brightness = p[2] != 0 ? p[2] & 0xff : brightness;
            } else if (p[0] == 0x04) {
                meshName = "Mesh";
                password = "123";
                groups.clear();
            } else if (p[0] == 0x05) {
                int group = (p[2] & 0xff) | (p[3] & 0xff) << 8;
                if (p[1] != 0) {
                    groups.add(group);
                } else if (group == 0xffff) {
                    groups.clear();
                } else {
                    groups.remove(group);
                }
            } else if (p[0] == 0x08) {
                meshAddress = (p[1] & 0xff) | (p[2] & 0xff) << 8;
            }
            publish();
        }
        pushStatus();
    }

    /**
     * Encrypts a notification with the link's session and hands it to the app's GATT callback.
     */
    private void send(Link link, byte opcode, int src, byte[] params) {
        byte[] frame = new byte[20];
        synchronized (this) {
            seq = (seq + 1) & 0xffffff;
            frame[0] = (byte) seq;
            frame[1] = (byte) (seq >> 8);
            frame[2] = (byte) (seq >> 16);
        }
        frame[3] = (byte) src;
        frame[4] = (byte) (src >> 8);
        frame[7] = opcode;
        frame[8] = 0x11;
        frame[9] = 0x02;
        System.arraycopy(params, 0, frame, 10, Math.min(params.length, 10));
        byte[] nonce = {macLE[0], macLE[1], macLE[2], frame[0], frame[1], frame[2], frame[3], frame[4]};
        byte[] mic = mic(link.session, nonce, frame, 7, 13);
        frame[5] = mic[0];
        frame[6] = mic[1];
        ctr(link.session, nonce, frame, 7, 13);
        link.status.reply(frame);
        ShadowBluetoothGatt gatt = Shadow.extract(link.gatt);
        gatt.getGattCallback().onCharacteristicChanged(link.gatt, link.status, frame.clone());
    }

    /**
     * The firmware version the node reports (read on each new connection), e.g. "s6.1.5(g180831)".
     */
    public synchronized String firmware() {
        return firmware;
    }

    public synchronized MeshNode firmware(String version) {
        firmware = version;
        return this;
    }

    /** Once this many bytes of an image have come over OTA, writes on that link fail, as out of range. */
    public synchronized MeshNode cutOtaAfter(int bytes) {
        otaCut = bytes;
        return this;
    }

    /**
     * The firmware image received over OTA so far: the 16 data bytes of each packet in order.
     */
    public synchronized byte[] otaImage() {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        for (byte[] packet : otaPackets) {
            image.write(packet, 2, 16);
        }
        return image.toByteArray();
    }

    /**
     * OTA packets (index LE, 16 data bytes, CRC) must come in order; the 4-byte end packet carries
     * their count, and a complete image is then run: the node reports the version text that the
     * image starts with (as this project's firmware files do).
     */
    private synchronized void ota(byte[] packet) {
        int index = (packet[0] & 0xff) | (packet[1] & 0xff) << 8;
        if (packet.length == 20 && index == otaPackets.size()) {
            otaPackets.add(packet.clone());
        } else if (packet.length == 4 && index == otaPackets.size() && index > 0) {
            firmware = text(Arrays.copyOf(otaImage(), 16));
        }
    }

    private static String text(byte[] padded) {
        int end = 0;
        while (end < padded.length && padded[end] != 0) {
            end++;
        }
        return new String(padded, 0, end);
    }

    private static byte[] pad(byte[] data) {
        return Arrays.copyOf(data, 16);
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    private static byte[] aes(byte[] key, byte[] block) {
        return cipher(Cipher.ENCRYPT_MODE, key, block);
    }

    private static byte[] decrypt(byte[] key, byte[] block) {
        return cipher(Cipher.DECRYPT_MODE, key, block);
    }

    private static byte[] cipher(int mode, byte[] key, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] mic(byte[] key, byte[] nonce, byte[] data, int off, int len) {
        byte[] block = Arrays.copyOf(nonce, 16);
        block[8] = (byte) len;
        block = aes(key, block);
        for (int i = 0; i < len; i++) {
            block[i & 15] ^= data[off + i];
            if ((i & 15) == 15 || i == len - 1) {
                block = aes(key, block);
            }
        }
        return block;
    }

    private static void ctr(byte[] key, byte[] nonce, byte[] data, int off, int len) {
        byte[] counter = new byte[16];
        System.arraycopy(nonce, 0, counter, 1, 8);
        byte[] stream = null;
        for (int i = 0; i < len; i++) {
            if ((i & 15) == 0) {
                stream = aes(key, counter);
                counter[0]++;
            }
            data[off + i] ^= stream[i & 15];
        }
    }

    /**
     * One GATT connection from an app: its own services and session.
     */
    private class Link {
        final BluetoothGatt gatt;
        final BluetoothGattService mesh = new BluetoothGattService(MeshAgreement.SERVICE_MESH, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattService information = new BluetoothGattService(DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final Characteristic pair = new Characteristic(this, MeshAgreement.CHARA_PAIR, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        final Characteristic status = new Characteristic(this, MeshAgreement.CHARA_STATUS,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        byte[] session;
        String newName;
        String newPassword;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            int write = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            status.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            mesh.addCharacteristic(status);
            mesh.addCharacteristic(new Characteristic(this, MeshAgreement.CHARA_COMMAND, write));
            mesh.addCharacteristic(new Characteristic(this, MeshAgreement.CHARA_OTA, write));
            mesh.addCharacteristic(pair);
            Characteristic firmware = new Characteristic(this, MeshAgreement.CHARA_DEVICE_VERSION, BluetoothGattCharacteristic.PROPERTY_READ);
            firmware.reply(firmware().getBytes());
            Characteristic hardware = new Characteristic(this, MeshAgreement.CHARA_HARDWARE_VERSION, BluetoothGattCharacteristic.PROPERTY_READ);
            hardware.reply("TLSR8267(2016-10-18)".getBytes());
            information.addCharacteristic(firmware);
            information.addCharacteristic(hardware);
        }
    }

    /**
     * A characteristic of one connection: what the app writes goes to the node, and reads return
     * the node's last reply.
     */
    private class Characteristic extends BluetoothGattCharacteristic {
        private final Link link;

        Characteristic(Link link, UUID uuid, int properties) {
            super(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            this.link = link;
        }

        void reply(byte[] value) {
            mValue = value;
        }

        @Override
        public boolean setValue(byte[] value) {
            mValue = value;
            written(link, getUuid(), value);
            return true;
        }
    }

    private int position;
    private boolean reversed;

    /**
     * A curtain (pid 0x4103) takes {sub, 0x03, value} (see MeshCommon.CurApi) and moves at once:
     * 0xb1 to value % open, 0xb2 up to 100, 0xb3 down to 0 (up and down swapped after 0xb5
     * reverse); the others keep it where it is. Each is answered with a 0xEA report: pid, sn, then
     * report bytes 0-6 with the position in byte 5.
     */
    private void curtain(byte[] p) {
        int sub = p[0] & 0xff;
        byte[] report;
        synchronized (this) {
            if (sub == 0xb1) {
                position = p[2] & 0xff;
            } else if (sub == 0xb2 || sub == 0xb3) {
                position = (sub == 0xb2) != reversed ? 100 : 0;
            } else if (sub == 0xb5) {
                reversed = !reversed;
            }
            sn = sn % 255 + 1;
            report = new byte[]{(byte) pid, (byte) (pid >> 8), (byte) sn, 0, 0, 0, 0, 0, (byte) position};
        }
        notifyMesh((byte) 0xea, report);
    }
}
