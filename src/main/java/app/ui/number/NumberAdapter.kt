/*
 * Binds a list of integers into a scrolling number column with an empty row at each end, and gives
 * one adapter position its own color, text size and bold typeface. The selection is an adapter
 * position, so index i of numberList is selected by passing i + 1. Every change to the selection
 * or the colors rebinds all rows.
 */
package app.ui.number

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media.R
import androidx.recyclerview.widget.RecyclerView
import app.log.LogManager

class NumberAdapter(
        private val numberList: List<Int>,
        selectedTextColor: Int,
        textColor: Int,
        selectedTextSizeInSp: Float,
        textSizeInSp: Float
) : RecyclerView.Adapter<NumberAdapter.NumberViewHolder>() {
    private val tag = "NumberAdapter"
    /**
     * Adapter position of the selected row, counting the leading empty row; it starts at 0, which
     * is that empty row.
     */
    private var mSelectPosition: Int = 0
    private var selectedTextColor: Int
    private var textColor: Int
    private val selectedTextSizeInSp: Float
    private val textSizeInSp: Float

    init {
        this.selectedTextColor = selectedTextColor
        this.textColor = textColor
        this.selectedTextSizeInSp = selectedTextSizeInSp
        this.textSizeInSp = textSizeInSp
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(2131427600, parent, false)
        return NumberViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: NumberViewHolder, positon: Int) {
        // the first and the last item are empty placeholders
        val modePosition = if (positon == 0 || positon == itemCount - 1) -1 else positon - 1
        // With numberList [5, 6, 7] there are 5 rows: rows 0 and 4 show an empty string, and row 2
        // maps to index 1 and shows 6.
        val number = if (modePosition < 0) "" else numberList[modePosition].toString()
        holder.textView.text = number
        // Both branches below set color, size and typeface each time, because a recycled holder
        // may still carry the other style.
        holder.textView.isSelected = mSelectPosition == positon
        LogManager.info(tag, "number:positon:$positon,actualPosition:$modePosition,number:$number,itemCount$itemCount," + holder.textView.isSelected + ",mSelectPosition$mSelectPosition")
        if (holder.textView.isSelected) {
            LogManager.info(tag, "SelectSize:$selectedTextSizeInSp,$textSizeInSp")
            holder.textView.setTextColor(selectedTextColor)

            holder.textView.textSize = selectedTextSizeInSp
            holder.textView.typeface = Typeface.DEFAULT_BOLD
        } else {

            holder.textView.setTextColor(textColor)

            holder.textView.textSize = textSizeInSp
            holder.textView.typeface = Typeface.DEFAULT
        }
    }

    override fun getItemCount(): Int {
        // Two extra rows for the empty placeholders, so an empty numberList still yields 2 rows.
        return numberList.size + 2
    }

    fun setSelectPosition(position: Int) {
        if (mSelectPosition != position) {
            mSelectPosition = position
            // A full rebind restyles the previously selected row as unselected; passing the
            // current position does nothing.
            notifyDataSetChanged()
        }
    }

    inner class NumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView

        init {
            textView = itemView.findViewById(R.id.text)
        }
    }

    fun setTextColors(
        selectedColor: Int,
        color: Int
    ) {
        this.selectedTextColor = selectedColor
        this.textColor = color
        notifyDataSetChanged()
    }
}
