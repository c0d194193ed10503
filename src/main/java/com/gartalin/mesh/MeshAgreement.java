/*
 * Runs one mesh login and session at a time as a process-wide singleton. getLoginPacket parses the
 * node's MAC and derives the login key, and checkLoginResult verifies the node's reply and derives
 * the session key. Until that succeeds, encryptData, decryptData and getConfigureMeshPackets all
 * throw IllegalStateException. dataPackages builds the plain frame and records its seq for the
 * calling thread, so a caller builds a frame, reads getSeq on the same thread and passes both to
 * encryptData. All login state lives in instance fields guarded by the object's lock, so a new
 * login replaces the session for every caller.
 */
package com.gartalin.mesh;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Telink mesh protocol of the nodes: GATT UUIDs, the login on the pair characteristic, the
 * session that encrypts commands and notifications, and the 20-byte command frame.
 * <p>
 * Login: the app writes {0x0C, r(8), AES(name^password, r)[0..8]}; the node answers on the same
 * characteristic with {0x0D, r'(8), AES(name^password, r')[0..8]} or {0x0E} for a wrong name or
 * password. The session key is AES(name^password, r || r').
 * <p>
 * Frames: seq (3, LE), source (2), destination (2), opcode, vendor 0x11 0x02, parameters (10).
 * A command carries a 2-byte MIC over bytes 5..19 in bytes 3-4 and is encrypted from byte 5 with
 * the nonce mac[0..3] 0x01 seq; a notification carries its MIC over bytes 7..19 in bytes 5-6 and
 * is encrypted from byte 7 with the nonce mac[0..2] frame[0..4] (mac in reversed byte order).
 */
public class MeshAgreement {
    /**
     * The five custom characteristics below share this service's base UUID and differ only in the
     * last byte.
     */
    public static final UUID SERVICE_MESH = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910");
    public static final UUID CHARA_STATUS = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1911");
    public static final UUID CHARA_COMMAND = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    public static final UUID CHARA_OTA = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1913");
    public static final UUID CHARA_PAIR = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1914");
    /**
     * This and the next are standard Bluetooth characteristics on the Bluetooth base UUID, not
     * part of the mesh service.
     */
    public static final UUID CHARA_DEVICE_VERSION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARA_HARDWARE_VERSION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");

    /**
     * Exactly one AES block, so getConfigureMeshPackets encrypts it directly without pad.
     */
    private static final byte[] LONG_TERM_KEY = {(byte) 0xc0, (byte) 0xc1, (byte) 0xc2, (byte) 0xc3,
            (byte) 0xc4, (byte) 0xc5, (byte) 0xc6, (byte) 0xc7, (byte) 0xc8, (byte) 0xc9, (byte) 0xca,
            (byte) 0xcb, (byte) 0xcc, (byte) 0xcd, (byte) 0xce, (byte) 0xcf};

    private static final MeshAgreement ourInstance = new MeshAgreement();

    /**
     * Supplies both the 8-byte login random and the random starting seq.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Holds, per thread, the seq that thread's last dataPackages call assigned, so frames other
     * threads build later don't change what getSeq returns here.
     */
    private final ThreadLocal<Integer> lastSeq = new ThreadLocal<>();
    /**
     * nextInt's bound is exclusive, so this starts in 0..0xfffffe; dataPackages increments before
     * use.
     */
    private int seq = random.nextInt(0xffffff);
    /**
     * The MAC in reversed byte order; the first four bytes go into the command nonce and the first
     * three into the notification nonce.
     */
    private byte[] mac;
    /**
     * The padded name XOR the padded password. It stays null before the first getLoginPacket,
     * which makes checkLoginResult fail.
     */
    private byte[] loginKey;
    /**
     * Forms the first half of the block that the session key is derived from, so it must survive
     * until the node replies.
     */
    private byte[] loginRandom;
    /**
     * Null whenever no verified reply is held; session() turns that into IllegalStateException.
     */
    private byte[] sessionKey;

    public static MeshAgreement getInstance() {
        return ourInstance;
    }

    private MeshAgreement() {
    }

    /**
     * The MAC is split on ':' and stored last part first: for example "01:02:03:04:05:06" yields
     * {6,5,4,3,2,1}. encryptData later reads four of those bytes.
     */
    public synchronized byte[] getLoginPacket(String mac, String meshName, String password) {
        String[] parts = mac.split(":");
        this.mac = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            this.mac[i] = (byte) Integer.parseInt(parts[parts.length - 1 - i], 16);
        }
        // pad zero-fills and truncates to 16 bytes, so only the first 16 bytes of the name and of
        // the password count.
        loginKey = xor(pad(meshName), pad(password));
        loginRandom = new byte[8];
        random.nextBytes(loginRandom);
        // Dropped here so that nothing is encrypted with the previous login's key while this login
        // is pending.
        sessionKey = null;
        byte[] packet = new byte[17];
        packet[0] = 0x0c;
        System.arraycopy(loginRandom, 0, packet, 1, 8);
        // The random is zero-padded to one AES block; only the first 8 bytes of the ciphertext go
        // into the packet.
        System.arraycopy(aes(loginKey, pad(loginRandom)), 0, packet, 9, 8);
        return packet;
    }

    /**
     * Any failure leaves no session: a {0x0E} refusal, a reply shorter than 17 bytes, or a call
     * made before any login packet.
     */
    public synchronized boolean checkLoginResult(byte[] reply) {
        sessionKey = null;
        if (reply == null || reply.length < 17 || reply[0] != 0x0d || loginKey == null) {
            return false;
        }
        byte[] nodeRandom = Arrays.copyOfRange(reply, 1, 9);
        // The node proves it holds the same name and password: its random, padded and encrypted
        // with the login key, must match reply bytes 9..16.
        if (!Arrays.equals(Arrays.copyOf(aes(loginKey, pad(nodeRandom)), 8), Arrays.copyOfRange(reply, 9, 17))) {
            return false;
        }
        // Places the app random in bytes 0..7 and the node random in bytes 8..15, which gives the
        // r || r' block.
        byte[] both = Arrays.copyOf(loginRandom, 16);
        System.arraycopy(nodeRandom, 0, both, 8, 8);
        sessionKey = aes(loginKey, both);
        return true;
    }

    /**
     * dst goes little-endian into bytes 5..6, so 0x0123 becomes 0x23, 0x01. At most 10 params
     * bytes are copied: longer params are cut and shorter ones leave zeros. Bytes 3..4 stay zero
     * for encryptData's MIC.
     */
    public synchronized byte[] dataPackages(int dst, byte[] params, byte opcode) {
        // Masking keeps seq within 24 bits, so 0xffffff rolls over to 0.
        seq = (seq + 1) & 0xffffff;
        // Recorded inside the lock, so this thread's getSeq returns this frame's seq even if
        // another thread builds a frame right after.
        lastSeq.set(seq);
        byte[] frame = new byte[20];
        frame[0] = (byte) seq;
        frame[1] = (byte) (seq >> 8);
        frame[2] = (byte) (seq >> 16);
        frame[5] = (byte) dst;
        frame[6] = (byte) (dst >> 8);
        frame[7] = opcode;
        frame[8] = 0x11;
        frame[9] = 0x02;
        System.arraycopy(params, 0, frame, 10, Math.min(params.length, 10));
        return frame;
    }

    /**
     * The seq of the frame the calling thread built last with dataPackages.
     */
    public int getSeq() {
        // On a thread that never built a frame, this falls back to the shared seq: the last one
        // any thread built, or the random start.
        Integer last = lastSeq.get();
        return last == null ? seq : last;
    }

    /**
     * seq must be the value written into the frame, because it feeds the nonce. The MIC is
     * computed over plaintext bytes 5..19 and stored in bytes 3..4 before bytes 5..19 are
     * encrypted, so the MIC itself travels unencrypted.
     */
    public synchronized byte[] encryptData(byte[] frame, int seq) {
        byte[] key = session();
        byte[] out = frame.clone();
        byte[] nonce = {mac[0], mac[1], mac[2], mac[3], 0x01, (byte) seq, (byte) (seq >> 8), (byte) (seq >> 16)};
        byte[] mic = mic(key, nonce, out, 5, 15);
        out[3] = mic[0];
        out[4] = mic[1];
        ctr(key, nonce, out, 5, 15);
        return out;
    }

    /**
     * Works in the reverse order of encryptData: bytes 7..19 are decrypted first, then the MIC is
     * recomputed over the plaintext and compared with the unencrypted bytes 5..6.
     */
    public synchronized byte[] decryptData(byte[] notification) {
        byte[] key = session();
        // The session check runs first, so without a login even a wrongly sized notification gets
        // IllegalStateException.
        if (notification.length != 20) {
            throw new IllegalArgumentException("a notification has 20 bytes");
        }
        byte[] out = notification.clone();
        // Uses frame bytes 0..4, which are never encrypted, so the nonce matches the one the node
        // used.
        byte[] nonce = {mac[0], mac[1], mac[2], out[0], out[1], out[2], out[3], out[4]};
        ctr(key, nonce, out, 7, 13);
        byte[] mic = mic(key, nonce, out, 7, 13);
        if (mic[0] != out[5] || mic[1] != out[6]) {
            throw new IllegalStateException("notification check failed");
        }
        return out;
    }

    /**
     * The new mesh name (0x04), password (0x05) and long-term key (0x06), each encrypted with the
     * session key, for the pair characteristic.
     */
    public synchronized List<byte[]> getConfigureMeshPackets(String newName, String newPassword) {
        // Name and password pass through pad, so only their first 16 bytes count, and each fits in
        // one AES-ECB block.
        byte[] key = session();
        List<byte[]> packets = new ArrayList<>();
        packets.add(configPacket(0x04, aes(key, pad(newName))));
        packets.add(configPacket(0x05, aes(key, pad(newPassword))));
        packets.add(configPacket(0x06, aes(key, LONG_TERM_KEY)));
        return packets;
    }

    /**
     * Shared guard of every session operation; all of its callers already hold the lock.
     */
    private byte[] session() {
        if (sessionKey == null) {
            throw new IllegalStateException("not logged in");
        }
        return sessionKey;
    }

    /**
     * Copies exactly 16 bytes of data, which one aes block always provides.
     */
    private static byte[] configPacket(int type, byte[] data) {
        byte[] packet = new byte[17];
        packet[0] = (byte) type;
        System.arraycopy(data, 0, packet, 1, 16);
        return packet;
    }

    /**
     * getBytes() without arguments uses the platform default charset.
     */
    private static byte[] pad(String text) {
        return pad(text == null ? new byte[0] : text.getBytes());
    }

    private static byte[] pad(byte[] data) {
        return Arrays.copyOf(data, 16);
    }

    /**
     * Only the first 16 bytes of each input are used, and both inputs must have at least that
     * many.
     */
    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    /**
     * Encrypts single blocks with no chaining or padding; a wrong key or block length surfaces as
     * IllegalStateException.
     */
    private static byte[] aes(byte[] key, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * CBC-MAC over len bytes of data from off, started from the nonce and the length.
     */
    private static byte[] mic(byte[] key, byte[] nonce, byte[] data, int off, int len) {
        // The first block is the nonce in bytes 0..7 and len in byte 8, with the rest zero; it is
        // encrypted before any data is mixed in.
        byte[] block = Arrays.copyOf(nonce, 16);
        block[8] = (byte) len;
        block = aes(key, block);
        for (int i = 0; i < len; i++) {
            // Data is XORed into the running block and encrypted after every 16 bytes and after
            // the last byte. For example, len 15 XORs bytes 0..14 once and encrypts once more;
            // callers keep only the first two bytes as the MIC.
            block[i & 15] ^= data[off + i];
            if ((i & 15) == 15 || i == len - 1) {
                block = aes(key, block);
            }
        }
        return block;
    }

    /**
     * Counter mode in place: block i of the key stream is AES(key, {i, nonce, 0...}).
     */
    private static void ctr(byte[] key, byte[] nonce, byte[] data, int off, int len) {
        // Byte 0 counts key-stream blocks from 0 and bytes 1..8 hold the nonce. Because XOR is its
        // own inverse, the same call encrypts and decrypts.
        byte[] counter = new byte[16];
        System.arraycopy(nonce, 0, counter, 1, 8);
        byte[] stream = null;
        for (int i = 0; i < len; i++) {
            // A new key-stream block every 16 bytes; with the 15 or 13 bytes used here only block
            // 0 is ever needed.
            if ((i & 15) == 0) {
                stream = aes(key, counter);
                counter[0]++;
            }
            data[off + i] ^= stream[i & 15];
        }
    }
}
