/*
 * Parses each test version into a VersionBean with Gson and expects UpdateUtil.checkVersion to
 * return true only for "1.0.1"; "0.9", "1.0.0" and a blank version give false.
 */
package com.lanvolix.drivers.drivers.tools;

import com.google.gson.Gson;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.bean.VersionBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UpdateUtilTest extends AppTest
{
    @Test
    public void onlyANewerVersionThanTheInstalledOneCounts()
    {
        String[] versions = {"1.0.1", "0.9", "1.0.0", ""};
        boolean[] newer = {true, false, false, false};
        for (int i = 0; i < versions.length; i++)
        {
            VersionBean bean = new Gson().fromJson("{\"version\":\"" + versions[i] + "\"}", VersionBean.class);
            // The version doubles as the failure message, so a wrong result names its case.
            assertEquals(versions[i], newer[i], UpdateUtil.checkVersion(bean));
        }
    }
}
