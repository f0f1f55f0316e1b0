package unnamed;

/**
 * One row of a ChoiceDialog. Style 2 rows are a group of which one is selected; the dialog
 * shows the label, or the row number when the label is null.
 */
public final class ChoiceItem
{
	public String label;
	public boolean selected;
	public int style;

	public ChoiceItem()
	{
	}

	public final void setStyle(int style)
	{
		this.style = style;
	}

	public final void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public final boolean isSelected()
	{
		return this.selected;
	}
}
