/*
 * Column contents depend on one another: currentCities and currentCounties read the selected index
 * of the columns to their left. makeColumns fills the columns once from the preselected names,
 * matched by prefix, with index 0 when nothing matches. A later tap on a province or city refills
 * the columns to its right at their first entry. onSubmit reads all three selections again and
 * gives empty strings where a list is empty.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AndroidPicker library's AddressPicker: a bottom dialog with three columns,
 * province, city and county. Picking a province fills the city column with its cities, picking a
 * city fills the county column; "确定" hands the three names to the listener (a city without
 * counties gives an empty county).
 * The data is the list of Province given to the constructor, in the shape of assets/city.json:
 * [{"areaId":"370000","areaName":"山东","cities":[{"areaId":"370100","areaName":"济南",
 * "counties":[{"areaId":"370103","areaName":"市中"}]}]}].
 */
public class AddressPicker extends ConfirmPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    public static class Area {
        String areaId;
        String areaName;

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }

    public static class Province extends Area {
        ArrayList<City> cities = new ArrayList<>();

        public ArrayList<City> getCities() {
            return cities;
        }
    }

    public static class City extends Area {
        ArrayList<County> counties = new ArrayList<>();

        public ArrayList<County> getCounties() {
            return counties;
        }
    }

    public static class County extends Area {
    }

    private final ArrayList<Province> provinces;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    private Column provinceColumn, cityColumn, countyColumn;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, ArrayList<Province> data) {
        super(activity);
        this.provinces = data;
    }

    /** Preselects the named province, city and county (a name matches an areaName it begins). */
    public void setSelectedItem(String province, String city, String county) {
        this.selectedProvince = province;
        this.selectedCity = city;
        this.selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    @Override
    protected void makeColumns(LinearLayout row) {
        provinceColumn = new Column(new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
                fillCities(0, "");
            }
        });
        cityColumn = new Column(new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
                fillCounties(0, "");
            }
        });
        countyColumn = new Column(new OnColumnPickListener() {
            @Override
            public void onPicked(int index) {
            }
        });
        row.addView(provinceColumn);
        row.addView(cityColumn);
        row.addView(countyColumn);
        provinceColumn.setItems(names(provinces), indexOf(provinces, selectedProvince));
        fillCities(-1, selectedCity);
    }

    /** Shows the cities of the selected province, selecting index (or, if -1, the named one). */
    private void fillCities(int index, String name) {
        List<City> cities = currentCities();
        cityColumn.setItems(names(cities), index >= 0 ? index : indexOf(cities, name));
        fillCounties(index >= 0 ? 0 : -1, selectedCounty);
    }

    private void fillCounties(int index, String name) {
        List<County> counties = currentCounties();
        countyColumn.setItems(names(counties), index >= 0 ? index : indexOf(counties, name));
    }

    private List<City> currentCities() {
        return provinces.isEmpty() ? new ArrayList<City>()
                : provinces.get(provinceColumn.getSelectedIndex()).getCities();
    }

    private List<County> currentCounties() {
        List<City> cities = currentCities();
        return cities.isEmpty() ? new ArrayList<County>() : cities.get(cityColumn.getSelectedIndex()).getCounties();
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area a : areas) {
            names.add(a.getAreaName());
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; name != null && i < areas.size(); i++) {
            if (areas.get(i).getAreaName() != null && areas.get(i).getAreaName().startsWith(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener == null || provinces.isEmpty()) {
            return;
        }
        Province province = provinces.get(provinceColumn.getSelectedIndex());
        List<City> cities = currentCities();
        List<County> counties = currentCounties();
        onAddressPickListener.onAddressPicked(province.getAreaName(),
                cities.isEmpty() ? "" : cities.get(cityColumn.getSelectedIndex()).getAreaName(),
                counties.isEmpty() ? "" : counties.get(countyColumn.getSelectedIndex()).getAreaName());
    }
}
