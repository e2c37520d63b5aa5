/*
 * Loads a form from the file named by the first argument and initialises a form processor for the
 * default locale. It prints every control's id, label and value, one per line. Each later argument
 * sets a value on one control, and if there were any, the list is printed again after a blank
 * line.
 */
import com.ibm.forms.processor.service.FormProcessor;
import com.ibm.forms.processor.service.FormProcessorFactory;
import com.ibm.forms.processor.ui.FormControl;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;

import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Prints the controls of a form, sets the values given as id=value
 * arguments, and prints the controls again.
 */
public class PrintForm {

	public static void main(String[] args) throws Exception {
		DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
		dbf.setNamespaceAware(true);
		// Parsed namespace-aware with the forms document builder factory.
		Document doc = dbf.newDocumentBuilder().parse(args[0]);

		FormProcessor processor = FormProcessorFactory.INSTANCE.createFormProcessor(doc, Locale.getDefault());
		// Initialised before any controls are read or set.
		processor.init();
		print(processor);

		for (int i = 1; i < args.length; i++) {
			// Splits at the first '=', so "name=a=b" gives the id "name" and the value "a=b".
			int eq = args[i].indexOf('=');
			FormControl control = processor.getFormControl(args[i].substring(0, eq));
			control.setValue(args[i].substring(eq + 1), true);
		}
		if (args.length > 1) {
			System.out.println();
			print(processor);
		}
	}

	private static void print(FormProcessor processor) {
		for (Iterator i = processor.getFormControls(); i.hasNext();) {
			FormControl control = (FormControl) i.next();
			// Tab-separated columns: id, label text and current value.
			System.out.println(control.getId() + "\t" + control.getLabel().getValue() + "\t" + control.getValue());
		}
	}
}
