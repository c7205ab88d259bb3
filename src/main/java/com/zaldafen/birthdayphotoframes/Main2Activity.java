/*
 * Start screen whose two buttons each launch an editor: square goes to NewTest, portrait to
 * NewTestPortr. Neither intent carries extras, and this activity does not finish, so it stays
 * beneath the editor on the back stack.
 */
package com.zaldafen.birthdayphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The start screen: opens the square editor or the portrait editor.
 */
public class Main2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main2Activity.this, NewTest.class));
            }
        });
        findViewById(R.id.portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main2Activity.this, NewTestPortr.class));
            }
        });
    }
}
