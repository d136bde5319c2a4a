/*
 * Runs the system menu. It registers with the event bus, installs a new SellingManager as the
 * global selling state and fills a grid from the system_menu_wk array. Taps are handled by grid
 * position. Position 2 asks for confirmation before finishing and opening cashier login, and the
 * back key reuses that path. Results for request codes 59 and 194 start a relogin or show hidden
 * views again, and bus InitEvents of type 0 start the printers.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity
import cn.valririo.www.android_phone_pos.activity.main.MenuAdapter
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.ticket.SellingManager
import com.squareup.otto.Subscribe
import hardware.my_printer.PrinterManager
import me.grantland.widget.AutofitTextView

/**
 * @description: 系统菜单页
 */
class MainMenuActivity : BaseActivity() {
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)
        registerBus()
        // Every creation of this screen replaces AppGlobals.sellingState with a new
        // SellingManager.
        AppGlobals.sellingState = SellingManager()
        val leftIv: ImageView = findViewById(ViewIds.left_iv)
        leftIv.setVisibility(View.INVISIBLE)
        val tvTitle: AutofitTextView = findViewById(ViewIds.title_tv)
        tvTitle.setText(R.string.app_name)
        val menuGv: GridView = findViewById(ViewIds.menu_gv)
        // Taps are handled only by position, so the order of entries in system_menu_wk must match
        // the cases below. Positions other than 0, 1 and 2 do nothing.
        menuGv.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
            AppLog.printLong("position = $position")
            when (position) {
                0 -> ActivityLauncher.openRemoved(this@MainMenuActivity)
                1 -> ActivityLauncher.openSetting(this@MainMenuActivity)
                2 -> {
                    val cashierLogoutW: SimpleWarningDialogFragment =
                        SimpleWarningDialogFragment.createWithMessage(getString(R.string.check_cashier_logout_warning))
                    cashierLogoutW.setCallback(object : BaseDialogFragment.DialogListener {
                        override fun onCancel() {}
                        override fun onConfirm() {}
                        // Only onResult acts. The cancel and confirm callbacks are empty, so they
                        // leave the menu open.
                        override fun onResult(dataBundle: Intent?) {
                            cancelAndFinish()
                            ActivityLauncher.openCashierLogin(this@MainMenuActivity)
                        }
                    })
                    cashierLogoutW.showFromActivity(this@MainMenuActivity)
                }
            }
        }
        val checkMenu = resources.getStringArray(R.array.system_menu_wk)
        val gridView: GridView = findViewById(ViewIds.menu_gv)
        val menuAdapter = MenuAdapter(this, checkMenu)
        gridView.adapter = menuAdapter
    }

    protected override fun initOnFirstFocus(): Boolean {
        // When the window first gains focus, this opens the same screen as menu position 0, then
        // runs the base handling.
        ActivityLauncher.openRemoved(this)
        return super.initOnFirstFocus()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val gridView: GridView = findViewById(ViewIds.menu_gv)
            // Back does not close the menu directly. It replays a tap on position 2 with a null
            // view, so the logout confirmation appears instead.
            gridView.performItemClick(null, 2, 0)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 59 with result code 1 calls ValririoApp.exit, finishes this menu and starts
        // WelcomeActivity with the relogin extra set to true. Any other result code for 59 is
        // ignored.
        if (requestCode == 59) {
            if (resultCode == 1) {
                ValririoApp.instance.exit()
                finish()
                val reloginIntent = Intent(this, WelcomeActivity::class.java)
                reloginIntent.putExtra("relogin", true)
                startActivity(reloginIntent)
            }
        } else if (requestCode == 194) {
            // For request code 194, the grid and title bar are made visible, but only when the
            // grid is currently hidden.
            val gridView: GridView = findViewById(ViewIds.menu_gv)
            if (gridView.getVisibility() == View.INVISIBLE) {
                val gridView1: GridView = findViewById(ViewIds.menu_gv)
                gridView1.visibility = View.VISIBLE
                val titleBar: View = findViewById(ViewIds.title_bar)
                titleBar.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        AppLog.printLong("DDDDDDDDD onSericeInitedOK")
        val type: Int = event.getType()
        // Type 0 starts the printers, type 1 only reads the status, and other types are ignored.
        if (type == 0) {
            PrinterManager.startPrinters()
        }
        if (type == 1) {
            event.getStatus()
        }
    }
}
