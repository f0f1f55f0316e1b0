package unnamed;

/**
 * One page of a FormScreen: its fields, texts and submit command, and the page it was opened
 * from (null for the first).
 */
public final class FormPage
{
	public final InputField[] fields;
	public final String title;
	public final String hint;
	public final MenuItem submit;
	public final FormPage parent;

	public FormPage(InputField[] fields,String title,String hint,MenuItem submit,FormPage parent)
	{
		this.fields = fields;
		this.title = title;
		this.hint = hint;
		this.submit = submit;
		this.parent = parent;
	}
}
