/*
 * Checks a mobile number against the server and, when the number is known, stores the user's
 * details and moves on to phone authentication. The submit button builds the number from the
 * picked country code and the typed digits, then hands it to a background task through the shared
 * Mobile field. The task posts the number and the token field as form data, and leaves either the
 * response body or a plain-text error in Resultdata. On the main thread the result is parsed:
 * success saves two preference files and opens PhoneAuthActivity, a known non-success reply shows
 * an error dialog, and anything unparseable is shown as a toast.
 */
package com.norrerio.esf_tracking;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hbb20.CountryCodePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VerifyActivity extends AppCompatActivity {
    public Dialog dialog;
    SharedPreferences codePref;
    ProgressDialog progressDialog;
    String strMobile,code,use_app,kitchen_name,kitchen_id,state,vehicle_no,block,address,user_mobile,user_name,token,
            latitude,longitude,result;
    /**
     * Written by the click handler and rewritten by the task, which strips the "+91" prefix in
     * place, so the value the task sends is not the one the handler built.
     */
    private String Mobile;
    /**
     * Resultdata is set in doInBackground and read in onPostExecute; AsyncTask makes the
     * background write visible to the main thread.
     */
    String Resultdata,img_path_one;
    CountryCodePicker ccp;
    private EditText tvmobile;
    private Button Submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressDialog = new ProgressDialog(VerifyActivity.this);
        progressDialog.setMessage("Submitting..");
        progressDialog.setCanceledOnTouchOutside(false);

        ccp = findViewById(R.id.ccp);
        tvmobile = findViewById(R.id.mobile_number);
        Submit = findViewById(R.id.submitUID);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ccode = ccp.getSelectedCountryCode();

                // The length check counts only the entered digits, not the "+" and the country code.
                Mobile = "+" + ccode + tvmobile.getText().toString();
                // A number is rejected below ten typed characters, for example "98765" gives the
                // toast while "9876543210" goes on.
                if (tvmobile.getText().toString().equals("") || tvmobile.getText().toString().length()<10) {
                    Toast.makeText(getBaseContext(), "Please enter your mobile number.", Toast.LENGTH_SHORT).show();
                } else {
                    // Every outcome of onPostExecute cancels this dialog.
                    progressDialog.show();
                    new SubmitDatanAsyncTask().execute();
                }
            }
        });
    }
    /**
     * The network work runs in doInBackground off the UI thread, and all UI changes wait for
     * onPostExecute on the main thread.
     */
    public class SubmitDatanAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... urls) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            // The server expects the number without the Indian country prefix
            Mobile = Mobile.replace("+91","");
            // With country code 91 and digits 9876543210, Mobile goes from "+919876543210" to
            // "9876543210"; any other country code keeps its "+" and code.
            nameValuePairs.add(new BasicNameValuePair("mobile", Mobile));
            nameValuePairs.add(new BasicNameValuePair("device_id", token));

            System.out.println("--datdd-" + nameValuePairs);
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(URL.USER_DATA);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = client.execute(post);
                // The body is read whatever the HTTP status, so an error page also reaches the
                // JSON parse in onPostExecute.
                Resultdata = EntityUtils.toString(response.getEntity());
                Log.w("ResultDataaa", Resultdata);
            } catch (ConnectTimeoutException e) {
                // These messages are plain text, so the JSON parse in onPostExecute throws and
                // its catch shows them.
                Resultdata = "Connection Timeout. Please retry after some time.";
            } catch (SocketTimeoutException e) {
                Resultdata = "Socket Timeout. No data is received, please retry after some time.";
            } catch (Exception e) {
                // The broad catch comes last so that the two timeout cases get their own messages
                // first.
                Resultdata = "Unable to connect. Please check your network and retry.";
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // When the post fails with another exception, Resultdata holds a plain-text message.
                JSONObject jsonObject = new JSONObject(Resultdata);

                // getString throws when the "Responce" key is missing, which also ends in the
                // catch below; any other value such as "Failure" takes the error dialog branch.
                if (jsonObject.getString("Responce").equals("Success"))
                {
                    Mobile = Mobile.replace("+91","");
                    SharedPreferences pref = getSharedPreferences("mobile", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("mobile",Mobile);
                    editor.commit();
                    // If "user_details" is absent, optJSONObject returns null and the length call
                    // throws, so control goes to the catch and the raw response is toasted.
                    JSONObject userData = jsonObject.optJSONObject("user_details");
                    System.out.println("-array-" + userData);
                    // Each pass reads the same five keys, so after the loop the fields hold those
                    // values; an empty object leaves them as they were.
                    for(int i = 0;i<userData.length();i++){
                        user_name = userData.optString("name");
                        vehicle_no = userData.optString("vehicle_no");
                        user_mobile = userData.optString("mobile");
                        kitchen_name = userData.optString("kitchen_name");
                        kitchen_id = userData.optString("kitchen_id");
                    }
                    System.out.println("-user_mobile-" + user_mobile);



                    // These keys land in the "user_details" preference file, apart from the
                    // "mobile" file written just above.
                    SharedPreferences shareduid = getSharedPreferences("user_details", MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = shareduid.edit();
                    editor3.putString("name", user_name);
                    editor3.putString("vehicle_no",vehicle_no);
                    editor3.putString("mobile", user_mobile);
                    editor3.putString("kitchen_name", kitchen_name);
                    editor3.putString("kitchen_id", kitchen_id);
                    editor3.commit();
                    // The dialog is cancelled before leaving so it is not still showing when
                    // finishAffinity destroys this activity.
                    progressDialog.cancel();
                    Intent intent = new Intent(VerifyActivity.this,PhoneAuthActivity.class);
                    intent.putExtra("mobile",Mobile);
                    startActivity(intent);
                    // finishAffinity closes this activity and those below it in the task, so
                    // pressing back in PhoneAuthActivity does not come back here.
                    finishAffinity();
                }else {
                    progressDialog.cancel();
                    SweetAlertDialog Result = new SweetAlertDialog(VerifyActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Record found")
                            .setContentText("You are not allowed to use this App, Please register on Portal.")
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    Result.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                // Here Resultdata is either one of the error messages set in doInBackground or the
                // raw server reply that failed to parse.
                Toast.makeText(getBaseContext(), Resultdata, Toast.LENGTH_LONG).show();
            }
        }
    }

    // Serializes the given string into the app's private "virtuosos" directory on a background thread
    public void saveExpenseData(final String serverResponse) {
        try {
            // The write runs on its own thread, so the method returns before the file is written
            // and the caller never learns of a failure.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File sdCard = getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE);
                                String strFileName = "expense_item";
                                if (!sdCard.exists()) {
                                    sdCard.mkdirs();
                                } else {
                                    File fileToWrite = new File(sdCard, strFileName + ".bin");

                                    // FileOutputStream overwrites any earlier expense_item.bin,
                                    // and the string is stored in Java serialization format, so it
                                    // must be read back with ObjectInputStream.
                                    ObjectOutputStream outStream = new ObjectOutputStream(new FileOutputStream(fileToWrite));
                                    outStream.writeObject(serverResponse);
                                    outStream.flush();
                                    outStream.close();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
