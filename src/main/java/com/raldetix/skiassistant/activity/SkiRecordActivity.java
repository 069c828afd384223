package com.raldetix.skiassistant.activity;

/**
 * Declares no members; all behaviour comes from BaseTitleActivity.
 */
public class SkiRecordActivity extends BaseTitleActivity {

}
