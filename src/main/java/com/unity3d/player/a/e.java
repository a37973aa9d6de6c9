/*
 * Sends check requests to a bound service and reports each outcome through a policy object and a
 * callback. a(f) answers at once through the callback when the policy's a() returns true.
 * Otherwise it builds a request carrying a random int, the package name and the version code. If
 * no binder is held, it binds and queues the request; if one is held, it sends the queue right
 * away. onServiceConnected wraps the binder and drains the queue. Each sent request joins a
 * pending set and gets a 10-second timeout on a private handler thread. The service is unbound
 * once that set empties.
 */
package com.unity3d.player.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public final class e implements ServiceConnection {

    protected static byte[] a_7 = new byte[] {-99, -111, -109, -46, -97, -110, -100, -114, -111, -105, -100, -46, -118,
            -101, -110, -100, -105, -110, -103, -46, -108, -105, -99, -101, -110, -115, -105, -110, -103, -46, -73,
            -76, -105, -99, -101, -110, -115, -101, -82, -101, -115, -117, -108, -116, -76, -105, -115, -116, -101,
            -110, -101, -114};

    protected static byte[] b;

    // decodes the bytes later used as the action of the bind intent
    static {
        byte[] suffixBytes = new byte[]{54, 51, 22, 28, 26, 17, 12, 22, 17, 24, 44, 26, 13, 9, 22, 28, 26};
        // b ends up as the first 30 transformed bytes of a_7 followed by every byte of suffixBytes
        // XORed with 127, giving a length of suffixBytes.length + 30. The loop also negates every
        // entry of a_7 in place at class initialisation, so any later reader of a_7 sees the
        // negated values.
        b = new byte[suffixBytes.length + 30];
        for (int index = 0; index < e.a_7.length; ++index) {
            e.a_7[index] = (byte) (-e.a_7[index]);
            if (index >= 30) continue;
            b[index] = e.a_7[index];
            if (index >= suffixBytes.length) continue;
            e.b[index + 30] = (byte) (suffixBytes[index] ^ 127);
        }
    }
    /**
     * Shared generator for the random int placed in each new request.
     */
    private static final SecureRandom c = new SecureRandom();
    /**
     * Service binder; null while unbound, which is how a(f) chooses between binding and sending at
     * once.
     */
    private d d_4;
    /**
     * Parsed in the constructor as an RSA key from an X.509 encoding; a malformed string makes
     * construction fail with IllegalArgumentException.
     */
    PublicKey e_3;
    private final Context f;
    private final i g;
    private final String j;
    private final String i;
    private Handler h;
    /**
     * Requests sent to the service and still awaiting an answer or their timeout.
     */
    final Set k = new HashSet();
    /**
     * Requests waiting for the binder; emptied by b() once it is available.
     */
    private final Queue l = new LinkedList();

    /**
     * Starts a dedicated HandlerThread named after the package; request timeouts and service
     * answers run on its looper.
     */
    public e(Context context, i policy, String encodedPublicKey) {
        this.f = context;
        this.g = policy;
        this.e_3 = e.a(encodedPublicKey);
        this.i = context.getPackageName();
        this.j = e.a(context, this.i);
        HandlerThread handlerThread = new HandlerThread(this.i);
        handlerThread.start();
        this.h = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns the package's versionCode as a string, or an empty string when the package manager
     * doesn't know the name.
     */
    private static String a(Context context, String packageName) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            version = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException error) {
            // nothing
        }
        return version;
    }

    private static PublicKey a(String encodedPublicKey) {
        try {
            byte[] decodedKey = com.unity3d.player.b.a.a(encodedPublicKey);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (com.unity3d.player.b.b e) {
            throw new IllegalArgumentException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Drops a finished request and unbinds once nothing is pending, so the service stays bound
     * only while answers are outstanding.
     */
    private synchronized void a(g request) {
        this.k.remove(request);
        if (this.k.isEmpty()) {
            this.c();
        }
    }

    /**
     * Moves each queued request to the pending set after handing it to the service. A
     * RemoteException sends that request down the failure path instead, and the loop carries on
     * with the rest.
     */
    private void b() {
        while (true) {
            g request;
            if ((request = (g) this.l.poll()) == null) {
                break;
            }

            try {
                this.d_4.a(request.b(), request.c(), new a(request));
                this.k.add(request);
            } catch (RemoteException e) {
                this.b(request);
            }
        }
    }

    /**
     * Failure path: reports response code -1 with no data to the policy, then calls the request's
     * callback a() if the policy's a() now returns true, otherwise b().
     */
    private synchronized void b(g request) {
        this.g.a(-1, null);
        if (this.g.a()) {
            request.a().a();
            return;
        }

        request.a().b();
    }

    /**
     * An IllegalArgumentException from unbindService is ignored, and the binder is cleared either
     * way so the next request binds again.
     */
    private void c() {
        if (this.d_4 != null) {
            try {
                this.f.unbindService(this);
            } catch (IllegalArgumentException e) {
                // nothing
            }
            this.d_4 = null;
        }

    }

    /**
     * Unbinds and quits the handler thread's looper.
     */
    public final synchronized void a() {
        this.c();
        this.h.getLooper().quit();
    }

    public final synchronized void a(f callback) {
        if (this.g.a()) {
            callback.a();
        } else {
            g request = new g(this.g, new b(), callback, e.c.nextInt(), this.i, this.j);
            if (this.d_4 == null) {
                try {
                    // A false bindService result fails the request at once; a SecurityException is
                    // caught, and the request is neither queued nor answered.
                    boolean bindResult = this.f.bindService(new Intent(new String(e.b)), this, 1);
                    if (bindResult) {
                        this.l.offer(request);
                    } else {
                        this.b(request);
                    }
                } catch (SecurityException e) {
                    // nothing
                }
            } else {
                this.l.offer(request);
                this.b();
            }
        }
    }

    public final synchronized void onServiceConnected(ComponentName name, IBinder service) {
        this.d_4 = d.a.a(service);
        this.b();
    }

    public final synchronized void onServiceDisconnected(ComponentName name) {
        this.d_4 = null;
    }

    /**
     * Callback handed to the service for one request. Its constructor schedules a 10000 ms timeout
     * that runs the failure path and then removes the request from the pending set.
     */
    final class a extends c.a {
        final g b;
        Runnable c;

        public a(g request) {
            this.b = request;
            final a callback = this;
            this.c = new Runnable() {
                public final void run() {
                    callback.outer$0$().b(callback.b);
                    callback.outer$0$().a(callback.b);
                }
            };
            e.this.h.postDelayed(this.c, 10000L);
        }

        public final void a(int responseCode, String signedData, String signature) {
            // Moves the service's answer onto the private handler thread instead of handling it on
            // the calling thread.
            e.this.h.post(new e$a$2(this, responseCode, signedData, signature));
        }

        final e outer$0$() {
            return e.this;
        }
    }
}
