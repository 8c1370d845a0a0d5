/*
 * Supplies the photo editor's tool strip: six fixed tools, each a label, an icon and an EditTool
 * value, shown as rows. Every row's click goes through ToolClickListener kind 0. That listener
 * finds the tool through getItems and reports it through getListener, which casts the editor
 * activity to ToolListener. The editor passed in must therefore implement ToolListener, or the
 * first tap throws ClassCastException. The list is filled once in the constructor and never
 * changes, so positions match list indexes.
 */
package app.photoeditor.tools

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.torvavik.ui.R
import com.lib.photoeditor.EditImageActivity

class ToolsAdapter(
    private val editor: EditImageActivity,
    mCtx: EditImageActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Indexes here match adapter positions, and clicks depend on that.
     */
    private val items = ArrayList<ToolItem>()

    inner class ToolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView
        val labelView: TextView

        init {
            icon = view.findViewById<ImageView>(R.id.imgToolIcon)
            labelView = view.findViewById<TextView>(R.id.txtTool)
            // The listener is attached once, when the holder is created, not on each bind. This
            // works because it reads the position at click time.
            view.setOnClickListener(ToolClickListener(this@ToolsAdapter, 0, this))
        }

    }

    /**
     * The order added here is the display order. Labels are read from resources once, at
     * construction.
     */
    init {
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_shape),
                R.drawable.ic_oval,
                EditTool.SHAPE
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_text),
                R.drawable.ic_text,
                EditTool.TEXT
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_eraser),
                R.drawable.ic_eraser,
                EditTool.ERASER
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_filter),
                R.drawable.ic_photo_filter,
                EditTool.FILTER
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_emoji),
                R.drawable.ic_insert_emoticon,
                EditTool.EMOJI
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_sticker),
                R.drawable.ic_sticker,
                EditTool.STICKER
            )
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val tool = items[position]
        // onCreateViewHolder only ever creates ToolViewHolder, so this cast holds for every row.
        val viewHolder = holder as ToolViewHolder
        viewHolder.labelView.text = tool.label
        viewHolder.icon.setImageResource(tool.iconRes)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ToolViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.row_editing_tools,
                    parent,
                    false
                )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ToolItem(
        val label: String,
        val iconRes: Int,
        val tool: EditTool
    )

    interface ToolListener {
        fun onToolSelected(tool: EditTool)
    }

    companion object {
        /**
         * Gives ToolClickListener access to the private item list; it is the same list, not a
         * copy.
         */
        @JvmStatic
        fun getItems(adapter: ToolsAdapter): ArrayList<ToolItem> {
            return adapter.items
        }

        @JvmStatic
        fun getListener(adapter: ToolsAdapter): ToolListener {
            // The cast runs on every click rather than at construction, so a wrong editor type
            // only fails when a tool is tapped.
            return adapter.editor as ToolListener
        }
    }
}
