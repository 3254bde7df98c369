package com.iflytek.bprobe;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BProbeTest {
    @Test
    public void des() throws Exception {
        for (java.security.Provider p : java.security.Security.getProviders()) System.out.println("PROVIDER " + p.getName());
        byte[] k = com.iflytek.utility.ProductClientKey.productClientKey(null, "20260101000000", false);
        byte[] e = com.iflytek.utility.DESEncrypter.desEncrypt("<a/>".getBytes(), k);
        System.out.println("ENC " + (e == null ? null : e.length));
        assertNotNull(e);
        System.out.println("APP " + org.robolectric.RuntimeEnvironment.getApplication().getClass());
    }
}
