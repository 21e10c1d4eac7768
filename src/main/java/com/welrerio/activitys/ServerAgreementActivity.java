/*
 * Shows the service agreement text, read as UTF-8 from a raw resource into a TextView. The text is
 * loaded as soon as findViewById has located the view.
 */
package com.welrerio.activitys;

import android.widget.TextView;

import com.welrerio.R;
import com.welrerio.base.WelrerioAty;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class ServerAgreementActivity extends WelrerioAty {

	private TextView agreementView;

	private void loadAgreement() {
		try {
			// 读取res/raw/下的文件
			InputStream in = getResources().openRawResource(R.raw.server_agreement);

			// The buffer is sized from available() and filled by one read call. Any exception only
			// prints the stack trace and leaves the view's text unchanged.
			int length = in.available();
			byte[] buffer = new byte[length];

			in.read(buffer);

			String res = EncodingUtils.getString(buffer, "UTF-8");

			agreementView.setText(res);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void findViewById() {
		agreementView = (TextView) findViewById(R.id.tv_agreement_content);
		loadAgreement();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.aty_server_agreement);
		setTopTitle(getString(R.string.server_agreement_title));
	}

}
