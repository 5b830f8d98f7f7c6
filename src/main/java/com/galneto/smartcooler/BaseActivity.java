/*
 * Adds nothing to StatActivity and inherits its page naming.
 */
package com.galneto.smartcooler;

public class BaseActivity extends StatActivity {
}
