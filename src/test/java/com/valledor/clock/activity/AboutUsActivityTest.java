package com.valledor.clock.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.account.QqConfigLoader;
import com.valledor.clock.standin.StandInServer;

import org.junit.Test;

public class AboutUsActivityTest extends AppTest {

    @Test
    public void showsVersionQqAndHours() {
        QqConfigLoader.fetchQq();
        // fetchQq completes in the background, so the test polls the static qqNumber. The screen
        // is opened only after the number has arrived, so its text can be compared with the known
        // value.
        waitFor(() -> StandInServer.QQ_NUMBER.equals(QqConfigLoader.qqNumber));
        AboutUsActivity about = launch(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
        assertEquals("V1.2", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("客服QQ: " + StandInServer.QQ_NUMBER,
                ((TextView) about.findViewById(R.id.tv_customer_service)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_service_des)).getText().toString()
                .startsWith("客服工作时间：工作日9:00-12:00,14:00-18:00。"));
        assertNotNull(viewWithText(about.getWindow().getDecorView(), "关于我们"));
    }
}
