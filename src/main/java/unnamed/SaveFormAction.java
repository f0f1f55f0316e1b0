/*
 * Checks the first two fields in order and, at the first blank one, shows its matching empty-field
 * message and stops. When both have text, it submits the name with both texts, returns the screen
 * to its parent menu and calls closeAll.
 */
package unnamed;

import main.Game;

final class SaveFormAction
	implements Action
{private FormScreen screen;
	private final String name;
	private final InputField[] fields;

	SaveFormAction(FormScreen screen,String name,InputField[] fields)
	{
		this.screen = screen;
		this.name = name;
		this.fields = fields;
	}

	public final void execute()
	{
		String firstText = this.fields[0].getText();
		String secondText = this.fields[1].getText();
		if(firstText.equals(""))
		{
			Game.showMessage(Strings.emptyFieldErrors[0]);
			return;
		}
		if(secondText.equals(""))
		{
			Game.showMessage(Strings.emptyFieldErrors[1]);
			return;
		}
		ServerApi.getInstance().submitForm(this.name,firstText,secondText);
		this.screen.setMenu(this.screen.menu.parent);
		Game.closeAll();
	}
}
