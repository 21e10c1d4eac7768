package com.welrerio.fragments;

/**
 * The remind list page. BaseListFrag logs its pull-down refresh as "RemindPullToRefresh".
 */
public abstract class ReceptionOfficeFragment extends BaseListFrag {
}
