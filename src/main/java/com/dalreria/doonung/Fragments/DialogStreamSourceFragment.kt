/*
 * A dialog that inflates a layout with a title and two buttons, reports the pressed button to a
 * DialogOnClickListener and then dismisses itself. The listener is a public property that
 * newInstance or the caller sets, and when it is null a press only closes the dialog.
 */
package com.dalreria.doonung.Fragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dalreria.doonung.R

class DialogStreamSourceFragment : DialogFragment() {

    private lateinit var tvTitle : TextView
    private lateinit var btnSub : Button
    private lateinit var btnThai : Button
    /**
     * Not stored in arguments, so a dialog the system recreates holds null here.
     */
    var onClickListener : DialogOnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_stream_source, container, false)
        initInstance(view)
        return view
    }

    /**
     * Called on an existing instance, it builds and returns a separate dialog and leaves the
     * receiver's own listener unchanged.
     */
    fun newInstance(onClickListener : DialogOnClickListener) : DialogStreamSourceFragment{
        val dialog = DialogStreamSourceFragment()
        dialog.onClickListener = onClickListener
        return dialog
    }

    private fun initInstance(view : View){
        tvTitle = view.findViewById(R.id.tvTitle)
        btnSub = view.findViewById(R.id.button1)
        btnThai = view.findViewById(R.id.button2)

        // The listener is called before dismiss() and receives the clicked button as its view.
        btnSub.setOnClickListener {
            onClickListener?.OnDialogSubClickListener(it)
            dismiss()
        }
        btnThai.setOnClickListener {
            onClickListener?.OnDialogThaiSoundClickListener(it)
            dismiss()
        }
    }


    /**
     * One callback per button: the first for button1, the second for button2.
     */
    interface DialogOnClickListener{
        fun OnDialogSubClickListener(v : View?)
        fun OnDialogThaiSoundClickListener(v : View?)
    }

}
