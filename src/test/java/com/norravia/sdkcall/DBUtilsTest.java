/*
 * Checks, under Robolectric, that DBUtils stores Google Play order records with each orderId kept
 * only once, and that a lookup by SKU returns the newest record for that SKU.
 */
package com.norravia.sdkcall;

import com.norravia.sdkcall.tools.entity.SkuDatas;
import com.norravia.sdkcall.tools.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Google Play order record that a purchase without developer payload is matched by.
 */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    /**
     * Builds a record with a fixed access token; only the orderId, SKU and extra data differ
     * between the records in this test.
     */
    private static SkuDatas order(String orderId, String sku, String extra) {
        SkuDatas data = new SkuDatas();
        data.setOrderId(orderId);
        data.setSkuId(sku);
        data.setExtraData(extra);
        data.setAccessToken("token");
        return data;
    }

    @Test
    public void keepsEachOrderOnceAndFindsTheLatestForASku() {
        DBUtils db = DBUtils.getInstance();
        // creads gets the application context before any insert or select.
        db.creads(RuntimeEnvironment.getApplication());
        // With no record stored for this SKU yet, the lookup returns null.
        assertNull(db.selectisData("gem_100"));

        assertTrue(db.insertData(order("o1", "gem_100", "first")) >= 0);
        assertTrue(db.insertData(order("o2", "gem_500", "other")) >= 0);
        assertTrue(db.insertData(order("o3", "gem_100", "second")) >= 0);
        // A second insert with orderId o3 returns -1, so the orderId is unique; the earlier
        // inserts only need a non-negative result.
        assertEquals(-1, db.insertData(order("o3", "gem_100", "again")));

        // The result is o3 "second", not o1, and not the refused "again".
        SkuDatas latest = db.selectisData("gem_100");
        assertEquals("o3", latest.getOrderId());
        assertEquals("second", latest.getExtraData());
        assertEquals("o2", db.selectisData("gem_500").getOrderId());
    }
}
